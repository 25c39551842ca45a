// Stand-in for the Facebook SDK's AppEventsLogger: no app events are sent anywhere.
package com.facebook.appevents;

import android.content.Context;

public final class AppEventsLogger {
    private AppEventsLogger() {
    }

    public static void activateApp(Context context) {
    }
}
