/*
 * A text view that applies a font from the app's assets in all three constructors, so it gets the
 * font whether made in code or inflated from XML.
 */
package com.elrovik.autophoto;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class SimpleFontTextview extends AppCompatTextView {
   /**
    * This initializer runs after the superclass constructor returns, so the font is loaded before
    * any setTypeface call; each instance loads its own copy.
    */
   Typeface ttf = Typeface.createFromAsset(getResources().getAssets(), "Eras_Demi_ITC.ttf");
    public SimpleFontTextview(Context context) {
        super(context);
        setTypeface(ttf);
    }

    public SimpleFontTextview(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setTypeface(ttf);
    }

    public SimpleFontTextview(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setTypeface(ttf);
    }
}
