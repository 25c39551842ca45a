/*
 * Pages the three font grids and routes font picks from them to one static listener. getItem maps
 * positions 0, 1 and 2 to the three fragments. The fragments call invokeListenerCall without
 * holding an adapter reference.
 */
package com.elrovik.autophoto;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class ImageViewPagerAdapter extends FragmentPagerAdapter {

    /**
     * Static, so setting it on any adapter instance replaces it for all of them, and fragments
     * reach it without a reference.
     */
    static OnFontSelection fontListener;

    public ImageViewPagerAdapter(Context context, FragmentManager fm) {
        super(fm);
        this._context = context;
    }

    public void setFontListener(OnFontSelection fontListener) {
        ImageViewPagerAdapter.fontListener = fontListener;
    }

    private Context _context;
    /**
     * Must match the positions getItem handles; any other index returns null.
     */
    public static int totalPage = 3;

    @Override
    public Fragment getItem(int position)
    {
        Fragment fragment = null;
        switch (position)
        {
            case 0 :
                fragment = new ImageOneFragment();
                break;
            case 1 :
                fragment = new ImageTwoFragment();
                break;
            case 2 :
                fragment = new ImageThreeFragment();
                break;
        }
        return fragment;
    }

    public static void invokeListenerCall(String fontName) {
        if(fontListener != null) {
            fontListener.onFontChange(fontName);
        }
    }

    @Override
    public int getCount() {
        return totalPage;
    }
}
