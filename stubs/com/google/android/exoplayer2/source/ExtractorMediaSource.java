// Stand-in for ExoPlayer 2.9's ExtractorMediaSource: holds the Uri of a plain media file.
package com.google.android.exoplayer2.source;

import android.net.Uri;

import com.google.android.exoplayer2.upstream.DataSource;

public final class ExtractorMediaSource extends BaseMediaSource {
    private ExtractorMediaSource(Uri uri) {
        super(uri);
    }

    public static final class Factory {
        public Factory(DataSource.Factory dataSourceFactory) {
        }

        public ExtractorMediaSource createMediaSource(Uri uri) {
            return new ExtractorMediaSource(uri);
        }
    }
}
