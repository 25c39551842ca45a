package com.elrovik.autophoto;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Bitmap, size and text helpers shared by the screens.
 */
public final class ImageUtils {

    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Width and height of a w x h image scaled up or down to fit inside maxW x maxH with its aspect
     * kept. For example, 1920 x 1080 in 1080 x 1700 gives 1080 x 608.
     */
    public static int[] getResizeDim(int w, int h, int maxW, int maxH) {
        double ratio = Math.min((double) maxW / w, (double) maxH / h);
        return new int[]{(int) Math.round(w * ratio), (int) Math.round(h * ratio)};
    }

    /** The bitmap scaled to fit inside width x height, aspect kept. */
    public static Bitmap resizeBitmap(Bitmap bitmap, int width, int height) {
        int[] dim = getResizeDim(bitmap.getWidth(), bitmap.getHeight(), width, height);
        return Bitmap.createScaledBitmap(bitmap, dim[0], dim[1], true);
    }

    /** A width x height bitmap filled with the drawable's bitmap repeated in both directions. */
    public static Bitmap getTiledBitmap(Context context, int drawableId, int width, int height) {
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        new Canvas(result).drawRect(0, 0, width, height, tilePaint(context, drawableId));
        return result;
    }

    /** A 150 dp round patch of the tiled drawable, shown behind the eraser's magnifier. */
    public static Bitmap getBgCircleBit(Context context, int drawableId) {
        int size = dpToPx(context, 150);
        Bitmap result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        new Canvas(result).drawCircle(size / 2f, size / 2f, size / 2f, tilePaint(context, drawableId));
        return result;
    }

    private static Paint tilePaint(Context context, int drawableId) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(BitmapFactory.decodeResource(context.getResources(), drawableId),
                Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
        return paint;
    }

    /**
     * The original kept only where the mask (same size) is opaque; the mask's alpha becomes the
     * result's alpha (DST_IN).
     */
    public static Bitmap bitmapmasking(Bitmap original, Bitmap mask) {
        Bitmap result = Bitmap.createBitmap(original.getWidth(), original.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(original, 0, 0, null);
        Paint paint = new Paint();
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        canvas.drawBitmap(mask, 0, 0, paint);
        return result;
    }

    /**
     * Decodes the image with the largest power-of-two sample size that keeps its longer side at or
     * above maxSide, then scales it down so that side is at most maxSide. The Uri may be a plain
     * path, a file:// or a content:// Uri. Throws IOException when it cannot be read or decoded.
     */
    public static Bitmap getResampleImageBitmap(Uri uri, Context context, int maxSide) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        decode(uri, context, options);
        int side = Math.max(options.outWidth, options.outHeight);
        options.inSampleSize = 1;
        while (side / (options.inSampleSize * 2) >= maxSide)
            options.inSampleSize *= 2;
        options.inJustDecodeBounds = false;
        Bitmap bitmap = decode(uri, context, options);
        if (bitmap == null)
            throw new IOException("Cannot decode " + uri);
        if (Math.max(bitmap.getWidth(), bitmap.getHeight()) > maxSide)
            bitmap = resizeBitmap(bitmap, maxSide, maxSide);
        return bitmap;
    }

    private static Bitmap decode(Uri uri, Context context, BitmapFactory.Options options) throws IOException {
        try (InputStream in = "content".equals(uri.getScheme())
                ? context.getContentResolver().openInputStream(uri) : new FileInputStream(uri.getPath())) {
            return BitmapFactory.decodeStream(in, null, options);
        }
    }

    /** The text drawn in the given typeface, e.g. for dialog messages and buttons. */
    public static SpannableString getSpannableString(Context context, Typeface typeface, String text) {
        SpannableString s = new SpannableString(text);
        s.setSpan(new TypefaceSpan(typeface), 0, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return s;
    }

    /** Sets a Typeface object (android.text.style.TypefaceSpan takes one only from API 28). */
    private static class TypefaceSpan extends MetricAffectingSpan {
        private final Typeface typeface;

        TypefaceSpan(Typeface typeface) {
            this.typeface = typeface;
        }

        @Override
        public void updateMeasureState(TextPaint p) {
            p.setTypeface(typeface);
        }

        @Override
        public void updateDrawState(TextPaint p) {
            p.setTypeface(typeface);
        }
    }
}
