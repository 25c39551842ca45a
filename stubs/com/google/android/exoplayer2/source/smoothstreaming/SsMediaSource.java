// Stand-in for ExoPlayer 2.9's SsMediaSource: holds the Uri of a SmoothStreaming manifest.
package com.google.android.exoplayer2.source.smoothstreaming;

import android.net.Uri;

import com.google.android.exoplayer2.source.BaseMediaSource;
import com.google.android.exoplayer2.upstream.DataSource;

/**
 * The Factory ignores both factories given to it, whereas ExoPlayer's uses them to fetch the
 * manifest and the chunks.
 */
public final class SsMediaSource extends BaseMediaSource {
    private SsMediaSource(Uri uri) {
        super(uri);
    }

    public static final class Factory {
        public Factory(DefaultSsChunkSource.Factory chunkSourceFactory, DataSource.Factory manifestDataSourceFactory) {
        }

        public SsMediaSource createMediaSource(Uri uri) {
            return new SsMediaSource(uri);
        }
    }
}
