// Stand-in for ExoPlayer 2.9's SimpleExoPlayer: renders nothing, but keeps real playback position state.
// The position runs with SystemClock.elapsedRealtime() while playing and wraps at the media's duration
// (read with the platform's MediaMetadataRetriever) when a repeat mode is set.
package com.google.android.exoplayer2;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.SystemClock;

import com.google.android.exoplayer2.source.MediaSource;

import java.io.IOException;

public class SimpleExoPlayer implements Player {
    private final Context context;
    private int state = STATE_IDLE;
    private int repeatMode = REPEAT_MODE_OFF;
    private boolean playWhenReady;
    private long duration = C.TIME_UNSET;
    /** Position at the clock time {@code since}. */
    private long position;
    private long since = SystemClock.elapsedRealtime();

    SimpleExoPlayer(Context context) {
        this.context = context;
    }

    /** Reads the source's duration (unset when unreadable) and becomes ready at the current position. */
    public void prepare(MediaSource mediaSource) {
        hold();
        duration = durationOf(mediaSource.getUri());
        state = STATE_READY;
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        hold();
        this.playWhenReady = playWhenReady;
    }

    @Override
    public void setRepeatMode(int repeatMode) {
        hold();
        this.repeatMode = repeatMode;
    }

    @Override
    public void seekTo(long positionMs) {
        position = positionMs;
        since = SystemClock.elapsedRealtime();
    }

    @Override
    public int getPlaybackState() {
        boolean ended = state == STATE_READY && repeatMode == REPEAT_MODE_OFF && duration != C.TIME_UNSET
                && getCurrentPosition() >= duration;
        return ended ? STATE_ENDED : state;
    }

    /** The stored position plus the time played since; past the end it stops there, or wraps when repeating. */
    @Override
    public long getCurrentPosition() {
        long p = position + (playWhenReady && state == STATE_READY ? SystemClock.elapsedRealtime() - since : 0);
        if (duration == C.TIME_UNSET || duration <= 0 || p < duration) {
            return p;
        }
        return repeatMode == REPEAT_MODE_OFF ? duration : p % duration;
    }

    @Override
    public long getContentPosition() {
        return getCurrentPosition();
    }

    @Override
    public void release() {
        hold();
        state = STATE_IDLE;
    }

    /** Folds the time played so far into the stored position, so a change of state starts from there. */
    private void hold() {
        position = getCurrentPosition();
        since = SystemClock.elapsedRealtime();
    }

    private long durationOf(Uri uri) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(context, uri);
            return Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        } catch (RuntimeException e) {
            return C.TIME_UNSET;
        } finally {
            try {
                retriever.release();
            } catch (IOException ignored) {
            }
        }
    }
}
