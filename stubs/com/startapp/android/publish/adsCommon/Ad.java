// Stand-in for the StartApp SDK's Ad: the common type of the ads handed to listeners.
package com.startapp.android.publish.adsCommon;

public abstract class Ad {
}
