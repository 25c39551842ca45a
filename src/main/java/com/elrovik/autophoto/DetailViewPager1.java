package com.elrovik.autophoto;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * Frame pager of the grab dialog: pages can fade while swiping, and page changes can be animated.
 */
public class DetailViewPager1 extends ViewPager {
    private boolean animationEnabled = true;
    private boolean fadeEnabled;
    private float fadeFactor;

    public DetailViewPager1(Context context) {
        this(context, null);
    }

    public DetailViewPager1(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A page at offset p from the centre gets alpha 1 - fadeFactor * |p|.
        setPageTransformer(false, new PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                page.setAlpha(fadeEnabled ? Math.max(0f, 1f - fadeFactor * Math.abs(position)) : 1f);
            }
        });
    }

    public void setAnimationEnabled(boolean enabled) {
        animationEnabled = enabled;
    }

    public void setFadeEnabled(boolean enabled) {
        fadeEnabled = enabled;
    }

    public void setFadeFactor(float factor) {
        fadeFactor = factor;
    }

    /** Scrolls smoothly to the page when animation is enabled, else jumps. */
    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(item, animationEnabled);
    }
}
