// Stand-in for the StartApp SDK's NativeAdPreferences: what a native load asks for (nothing is served).
package com.startapp.android.publish.ads.nativead;

public class NativeAdPreferences {
    public NativeAdPreferences setAutoBitmapDownload(boolean autoBitmapDownload) {
        return this;
    }
}
