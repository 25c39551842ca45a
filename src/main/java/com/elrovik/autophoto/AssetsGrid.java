/*
 * Adapts a list of font asset file names to grid cells: each cell is a centred TextView showing
 * the file name without its extension, set in the typeface loaded from that same asset.
 */
package com.elrovik.autophoto;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Font page grid: each cell shows a font's name, without extension, in that font from assets.
 */
public class AssetsGrid extends BaseAdapter {
    private final Context context;
    private final ArrayList<String> fonts;

    public AssetsGrid(Context context, ArrayList<String> fonts) {
        this.context = context;
        this.fonts = fonts;
    }

    @Override
    public int getCount() {
        return fonts.size();
    }

    @Override
    public Object getItem(int position) {
        return fonts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell is reused as it is, so gravity, 18 sp text size and 10 dp padding are
        // set only when a new TextView is made.
        TextView text = (TextView) convertView;
        if (text == null) {
            text = new TextView(context);
            text.setGravity(Gravity.CENTER);
            text.setTextSize(18);
            int pad = ImageUtils.dpToPx(context, 10);
            text.setPadding(pad, pad, pad, pad);
        }
        String font = fonts.get(position);
        // Cuts at the last dot, so "Roboto.ttf" shows as "Roboto".
        text.setText(font.substring(0, font.lastIndexOf('.')));
        // The typeface is loaded from assets on every bind, for both new and reused cells.
        text.setTypeface(Typeface.createFromAsset(context.getAssets(), font));
        return text;
    }
}
