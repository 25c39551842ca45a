// Stand-in for ExoPlayer 2.9's BaseMediaSource: the common holder of a source's Uri.
package com.google.android.exoplayer2.source;

import android.net.Uri;

public abstract class BaseMediaSource implements MediaSource {
    private final Uri uri;

    protected BaseMediaSource(Uri uri) {
        this.uri = uri;
    }

    @Override
    public Uri getUri() {
        return uri;
    }
}
