/*
 * Sets its layout, wires the Video button to start GetAllVideos, then has BannerAd fill the ad
 * container.
 */
package com.elrovik.autophoto;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * Home screen. The Video button opens the video list; ShareActivity's Home comes back here.
 */
public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come first: both findViewById calls below look up views in this layout.
        setContentView(R.layout.activity_main);
        findViewById(R.id.btn_video).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This screen is not finished, so Back from the video list returns here.
                startActivity(new Intent(MainActivity.this, GetAllVideos.class));
            }
        });
        BannerAd.BannerAdd(this, findViewById(R.id.adViewContainer));
    }
}
