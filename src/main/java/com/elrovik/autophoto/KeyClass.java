package com.elrovik.autophoto;

import android.net.Uri;

import java.io.File;

/**
 * App-wide static ad keys, test device ids and state shared between screens.
 */
public final class KeyClass {
    // Set Your Own Banner Key
    public static String BG_BANNER_ON_HOME = "IMG_16_9_APP_INSTALL#YOUR_PLACEMENT_ID";

    // Set Your Own Intertitial Key
    public static String BG_Intertitial_KEY = "CAROUSEL_IMG_SQUARE_APP_INSTALL#YOUR_PLACEMENT_ID";

    //  Set your own Native Banner Key fb
    public static String BG_Native_Banner = "CAROUSEL_IMG_SQUARE_APP_INSTALL#YOUR_PLACEMENT_ID";

    //  Set your own Native Key fb
    public static String BG_Native_KEY = "CAROUSEL_IMG_SQUARE_APP_INSTALL#YOUR_PLACEMENT_ID";

    // Set Your Own AdMob Banner Key
    public static String AM_BANNER_ON_HOME = "";

    // Set Your Own AdMob Intertitial Key
    public static String AM_INTERTITIAL = "";

    // Set Your App Id for Start Apps
    public static String startAppKey = "";

    public static String TestDeviceID = "YOUR_TEST_DEVICE_ID";
    /**
     * Registered with AdSettings as a test device in GetAllVideos.
     */
    public static String TestDeviceFB = "YOUR_FB_TEST_DEVICE_ID";

    /**
     * Mutable static fields shared between screens. They are lost when the process restarts.
     */
    public static int id=0;
    public  static Uri uri;
    public  static Uri uri1;
    public  static File cropFile;
}
