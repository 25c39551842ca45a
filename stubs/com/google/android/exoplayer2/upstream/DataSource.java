// Stand-in for ExoPlayer 2.9's DataSource: the stand-in player reads no media data.
package com.google.android.exoplayer2.upstream;

public interface DataSource {
    /** Makes data sources; the stand-in sources are never asked for one. */
    interface Factory {
    }
}
