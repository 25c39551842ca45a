package com.elrovik.autophoto;

import android.app.Activity;
import android.os.Bundle;

/**
 * Opened by ExitDialog's Yes: closes the app by finishing every screen of its task.
 */
public class ExitActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finishAffinity();
    }
}
