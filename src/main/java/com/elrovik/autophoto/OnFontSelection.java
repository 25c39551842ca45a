package com.elrovik.autophoto;

/**
 * Callback that receives the font asset file name a user picked.
 */
public interface OnFontSelection {
    void onFontChange(String fontName);
}
