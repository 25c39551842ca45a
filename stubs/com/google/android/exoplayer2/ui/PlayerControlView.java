// Stand-in for ExoPlayer 2.9's PlayerControlView: a plain empty view (no controls are drawn).
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class PlayerControlView extends FrameLayout {
    public PlayerControlView(Context context) {
        super(context);
    }

    public PlayerControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setShowMultiWindowTimeBar(boolean showMultiWindowTimeBar) {
    }
}
