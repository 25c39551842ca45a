// Stand-in for ExoPlayer 2.9's DefaultDashChunkSource: only its Factory, which loads no DASH chunks.
package com.google.android.exoplayer2.source.dash;

import com.google.android.exoplayer2.upstream.DataSource;

public final class DefaultDashChunkSource {
    private DefaultDashChunkSource() {
    }

    public static final class Factory {
        public Factory(DataSource.Factory dataSourceFactory) {
        }
    }
}
