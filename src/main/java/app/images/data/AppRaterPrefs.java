/*
 * Binds an activity to its private "AppRater" shared-preferences file, which is opened once in the
 * constructor with mode 0 and kept in prefs beside the activity.
 */
package app.images.data;

import android.content.SharedPreferences;

public final class AppRaterPrefs {

    public final androidx.appcompat.app.AppCompatActivity activity;
    public final SharedPreferences prefs;

    public AppRaterPrefs(androidx.appcompat.app.AppCompatActivity activity2) {
        E2.a_2.h("activity", activity2);
        this.activity = activity2;
        SharedPreferences preferences = activity2.getSharedPreferences("AppRater", 0);
        E2.a_2.g("getSharedPreferences(...)", preferences);
        this.prefs = preferences;
    }
}
