package app.images.data;

import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;

import kotlin.jvm.functions.Function1;

/**
 * Routes change notifications to target according to kind, so target must match the type each kind
 * casts it to.
 */
public final class MediaObserver extends ContentObserver {
    public final int kind;
    public final Object target;

    public MediaObserver(Function1<Object, Object> changeCallback, Handler handler, int kind) {
        super(handler);
        this.kind = kind;
        this.target = changeCallback;
    }

    @Override
    public final void onChange(boolean selfChange) {
        // Kinds 0 and 1 both treat target as a ClickAction and pass selfChange on; any other kind
        // falls back to the default handling.
        int kind = this.kind;
        Object obj = this.target;
        switch (kind) {
            case 0:
                ((Function1<Object, Object>) obj).invoke(selfChange);
                return;
            case 1:
                ((Function1<Object, Object>) obj).invoke(selfChange);
                return;
            default:
                super.onChange(selfChange);
                return;
        }
    }

    @Override
    public final void onChange(boolean selfChange, Uri uri) {
        // The super call forwards to onChange(selfChange), so kinds 0 and 1 still reach their
        // action this way. (Kind 2 was emoji2's font observer, not part of this app.)
        switch (this.kind) {
            default:
                super.onChange(selfChange, uri);
                return;
        }
    }
}
