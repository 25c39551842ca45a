// Stand-in for ExoPlayer 2.9's Player: the playback states, repeat modes and the controls the app uses.
package com.google.android.exoplayer2;

public interface Player {
    int STATE_IDLE = 1;
    int STATE_READY = 3;
    int STATE_ENDED = 4;

    int REPEAT_MODE_OFF = 0;
    int REPEAT_MODE_ONE = 1;

    void setPlayWhenReady(boolean playWhenReady);

    void setRepeatMode(int repeatMode);

    void seekTo(long positionMs);

    int getPlaybackState();

    long getCurrentPosition();

    long getContentPosition();

    void release();
}
