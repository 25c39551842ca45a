// Stand-in for the Facebook Audience Network SDK's NativeAdListener: adds the media-downloaded callback.
package com.facebook.ads;

public interface NativeAdListener extends AdListener {
    /** Never called: no native ad loads. Listeners need not implement it. */
    default void onMediaDownloaded(Ad ad) {
    }
}
