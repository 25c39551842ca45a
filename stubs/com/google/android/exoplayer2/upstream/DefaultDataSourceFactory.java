// Stand-in for ExoPlayer 2.9's DefaultDataSourceFactory: holds nothing, as nothing is read.
package com.google.android.exoplayer2.upstream;

import android.content.Context;

public final class DefaultDataSourceFactory implements DataSource.Factory {
    public DefaultDataSourceFactory(Context context, String userAgent) {
    }

    public DefaultDataSourceFactory(Context context, String userAgent, DefaultBandwidthMeter listener) {
    }
}
