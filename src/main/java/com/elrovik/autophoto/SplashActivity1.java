package com.elrovik.autophoto;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;

/**
 * Launcher. On the first launch it hosts the intro (SecondFreagment, whose Start ends the first
 * launch and opens this screen again); later it shows the splash for two seconds and opens
 * StartActivity.
 */
public class SplashActivity1 extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (new AppPrefs(this).isFirstTimeLaunch()) {
            setContentView(R.layout.activity_splash);
            getSupportFragmentManager().beginTransaction().replace(R.id.container, new SecondFreagment()).commit();
            return;
        }
        setContentView(R.layout.splash_screen);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(SplashActivity1.this, StartActivity.class));
                // Finished so that Back on the start screen does not come back to the splash.
                finish();
            }
        }, 2000);
    }
}
