// Stand-in for ExoPlayer 2.9's MediaSource: nothing is loaded; a source only holds its Uri.
package com.google.android.exoplayer2.source;

import android.net.Uri;

public interface MediaSource {
    /** The stand-in's own member: the Uri the source was made for. */
    Uri getUri();
}
