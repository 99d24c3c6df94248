/*
 * Lazily creates one SettingsStore on the first getInstance call and returns that same store
 * afterwards. The lock on INSTANCE keeps concurrent first calls from creating two.
 */
package app.holder;

import settings.SettingsStore;

import android.content.Context;

public final class InstanceHolder {

    public static final InstanceHolder INSTANCE = new InstanceHolder();

    public SettingsStore cachedSettings = null;

    public static SettingsStore getInstance(Context context) {
        synchronized (INSTANCE) {
            if (INSTANCE.cachedSettings == null) {
                // The application context is preferred, with the given context as the fallback.
                Context appContext = context.getApplicationContext() != null ?
                                        context.getApplicationContext() : context;
                INSTANCE.cachedSettings = new SettingsStore(appContext, 0);
            }
            return INSTANCE.cachedSettings;
        }
    }
}
