package app.images.data;

import com.google.android.gms.ads.AdListener;

/**
 * Adds nothing to AdListener. It is installed on adView to replace the earlier listener.
 */
public final class AdCallbackStub extends AdListener {
}
