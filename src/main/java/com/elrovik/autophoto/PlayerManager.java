/*
 * Wraps an ExoPlayer instance that plays one path in a loop on a PlayerView. The constructor
 * prepares the data source factories. init creates the player, picks a media source by the URI's
 * inferred type, seeks to the saved position and starts playing. reset and getCurrentPositions
 * record the playback position in contentPosition so a later init resumes there, while release
 * drops the player without saving it. init must run before the other calls have any effect.
 */
package com.elrovik.autophoto;

import android.content.Context;
import android.net.Uri;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.dash.DefaultDashChunkSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.smoothstreaming.DefaultSsChunkSource;
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

final class PlayerManager {

    PlayerControlView playerControlView;


    private SimpleExoPlayer player;
    /**
     * Starts at 0, so the first init plays from the beginning; only reset and getCurrentPositions
     * update it.
     */
    private long contentPosition;
    private final DataSource.Factory mediaDataSourceFactory;
    private final DataSource.Factory manifestDataSourceFactory;

    public PlayerManager(Context context) {
        // Manifest loads for DASH and SmoothStreaming use a factory without a bandwidth meter,
        // while media chunks go through a factory with one.
        manifestDataSourceFactory = new DefaultDataSourceFactory(context,
                Util.getUserAgent(context, context.getString(R.string.app_name)));
        mediaDataSourceFactory = new DefaultDataSourceFactory(context,
                Util.getUserAgent(context, context.getString(R.string.app_name)), new DefaultBandwidthMeter());

    }


    public void init(Context context, PlayerView playerView,String path) {
        player = ExoPlayerFactory.newSimpleInstance(context,
                new DefaultTrackSelector(new AdaptiveTrackSelection.Factory(new DefaultBandwidthMeter())));
        playerControlView = new PlayerControlView(context);
        playerControlView.setShowMultiWindowTimeBar(true);
        playerView.setPlayer(player);

        // Uri.parse on a plain file path gives a Uri with no scheme, whose path is the file path;
        // its extension decides the source type below.
        MediaSource contentMediaSource = buildMediaSource(Uri.parse(path));

        // Seeking before prepare makes playback start at the saved position once the media loads.
        player.seekTo(contentPosition);
        player.prepare(contentMediaSource);
        player.setPlayWhenReady(true);  /// auto play true

        // Repeat-one mode loops the single item.
        player.setRepeatMode(Player.REPEAT_MODE_ONE);       //// for repeat mode

        playerView.setShowMultiWindowTimeBar(true);
    }

    public void reset() {
        if (player != null) {
            // Saves the position before releasing, so the next init resumes there.
            contentPosition = player.getContentPosition();
            player.release();
            player = null;
        }
    }

    /**
     * Discards the player without saving; contentPosition keeps its last value.
     */
    public void release() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    /**
     * Pauses playback before reading the position, so calling it has a side effect. With no player
     * it returns the last saved value.
     */
    public long getCurrentPositions() {

        if (player != null) {
            player.setPlayWhenReady(false);
            player.getPlaybackState();
            contentPosition = player.getContentPosition();
        }
        return contentPosition;
    }

    private MediaSource buildMediaSource(Uri uri) {
        // inferContentType goes by the path's ending: .mpd gives DASH, .ism gives SmoothStreaming
        // and .m3u8 gives HLS. Anything else, such as clip.mp4, falls to TYPE_OTHER and is played
        // by the extractor source.
        int type = Util.inferContentType(uri);
        MediaSource mediaSource;
        switch (type) {
            case C.TYPE_DASH:
                mediaSource = new DashMediaSource.Factory(
                        new DefaultDashChunkSource.Factory(mediaDataSourceFactory),
                        manifestDataSourceFactory)
                        .createMediaSource(uri);
                break;
            case C.TYPE_SS:
                mediaSource = new SsMediaSource.Factory(
                        new DefaultSsChunkSource.Factory(mediaDataSourceFactory),
                        manifestDataSourceFactory)
                        .createMediaSource(uri);
                break;
            case C.TYPE_HLS:
                mediaSource = new HlsMediaSource.Factory(mediaDataSourceFactory).createMediaSource(uri);
                break;
            case C.TYPE_OTHER:

                mediaSource = new ExtractorMediaSource.Factory(mediaDataSourceFactory).createMediaSource(uri);
                break;
            default: {
                // Reached only for a type value not handled by the cases above.
                throw new IllegalStateException("Unsupported type: " + type);
            }
        }
        return mediaSource;
    }
}
