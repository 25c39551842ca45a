package com.elrovik.autophoto;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Remembers whether the intro was finished, in its own preferences file.
 */
public class AppPrefs {
    private final SharedPreferences prefs;

    public AppPrefs(Context context) {
        prefs = context.getSharedPreferences("intro_prefs", Context.MODE_PRIVATE);
    }

    public void setFirstTimeLaunch(boolean isFirstTime) {
        prefs.edit().putBoolean("isFirstTimeLaunch", isFirstTime).apply();
    }

    /** True until setFirstTimeLaunch(false) is called. */
    public boolean isFirstTimeLaunch() {
        return prefs.getBoolean("isFirstTimeLaunch", true);
    }
}
