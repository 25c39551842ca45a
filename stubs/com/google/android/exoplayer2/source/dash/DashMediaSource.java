// Stand-in for ExoPlayer 2.9's DashMediaSource: holds the Uri of a DASH manifest.
package com.google.android.exoplayer2.source.dash;

import android.net.Uri;

import com.google.android.exoplayer2.source.BaseMediaSource;
import com.google.android.exoplayer2.upstream.DataSource;

/**
 * The Factory ignores both factories given to it, whereas ExoPlayer's uses them to fetch the
 * manifest and the chunks.
 */
public final class DashMediaSource extends BaseMediaSource {
    private DashMediaSource(Uri uri) {
        super(uri);
    }

    public static final class Factory {
        public Factory(DefaultDashChunkSource.Factory chunkSourceFactory, DataSource.Factory manifestDataSourceFactory) {
        }

        public DashMediaSource createMediaSource(Uri uri) {
            return new DashMediaSource(uri);
        }
    }
}
