// Stand-in for ExoPlayer 2.9's DefaultTrackSelector: selects nothing (the stand-in player has no tracks).
package com.google.android.exoplayer2.trackselection;

public final class DefaultTrackSelector {
    public DefaultTrackSelector(AdaptiveTrackSelection.Factory adaptiveTrackSelectionFactory) {
    }
}
