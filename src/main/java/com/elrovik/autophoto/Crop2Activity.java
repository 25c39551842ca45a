package com.elrovik.autophoto;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Crops the grabbed video frame (Glob.bit as the screen opens). Done hands the crop to
 * EraserActivity1: the bitmap in Glob.picture and Glob.bitmap, the PNG file KeyClass.cropFile as
 * the intent data.
 */
public class Crop2Activity extends Activity {
    private CropView cropView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop);
        cropView = findViewById(R.id.crop_view);
        cropView.setBitmap(Glob.bit);
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.btn_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cropAndOpenEraser();
            }
        });
    }

    /**
     * Copies the framed area of the source pixels into a new mutable ARGB bitmap: a bitmap of its
     * own (the frame stays on show here) with alpha for the eraser. The source is the view's
     * bitmap, which the rectangle measures: the eraser's save later sets Glob.bit to its cut-out.
     */
    private void cropAndOpenEraser() {
        Rect r = cropView.getCropRect();
        Bitmap crop = Bitmap.createBitmap(r.width(), r.height(), Bitmap.Config.ARGB_8888);
        new Canvas(crop).drawBitmap(cropView.bit, -r.left, -r.top, null);
        Glob.bitmap = crop;
        Glob.picture = crop;
        KeyClass.cropFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "/Auto Photo Cut Paste/.temp/crop.png");
        KeyClass.cropFile.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(KeyClass.cropFile)) {
            crop.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            Toast.makeText(this, R.string.error_on_save, Toast.LENGTH_SHORT).show();
            return;
        }
        Intent i = new Intent(this, EraserActivity1.class);
        i.setData(Uri.fromFile(KeyClass.cropFile));
        startActivity(i);
    }

    /**
     * Shows a bitmap fitted and centred, with a crop frame over it. A drag that starts near an
     * edge or corner moves those sides, one inside the frame moves the whole frame; the frame
     * always stays on the image. It starts as the whole image.
     */
    public static class CropView extends View {
        private static final int LEFT = 1, TOP = 2, RIGHT = 4, BOTTOM = 8, MOVE = 16;
        /** Reach of a handle, also the margin around the image and the frame's least side. */
        private final float touch = 24 * getResources().getDisplayMetrics().density;
        private final Paint bitPaint = new Paint(Paint.FILTER_BITMAP_FLAG), paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final RectF img = new RectF(), crop = new RectF();
        private Bitmap bit;
        private float scale, lastX, lastY;
        private int drag;

        public CropView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public void setBitmap(Bitmap bitmap) {
            bit = bitmap;
            fit();
            invalidate();
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            fit();
        }

        private void fit() {
            if (bit == null || getWidth() == 0) {
                return;
            }
            scale = Math.min((getWidth() - 2 * touch) / bit.getWidth(), (getHeight() - 2 * touch) / bit.getHeight());
            float w = bit.getWidth() * scale, h = bit.getHeight() * scale;
            img.set((getWidth() - w) / 2, (getHeight() - h) / 2, (getWidth() + w) / 2, (getHeight() + h) / 2);
            crop.set(img);
        }

        /**
         * The frame in the bitmap's own pixels: the view rectangle mapped back by the fit scale.
         */
        public Rect getCropRect() {
            int l = Math.round((crop.left - img.left) / scale), t = Math.round((crop.top - img.top) / scale);
            int r = Math.min(bit.getWidth(), Math.round((crop.right - img.left) / scale));
            int b = Math.min(bit.getHeight(), Math.round((crop.bottom - img.top) / scale));
            return new Rect(l, t, Math.max(l + 1, r), Math.max(t + 1, b));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            if (bit == null) {
                return;
            }
            canvas.drawBitmap(bit, null, img, bitPaint);
            // Dims the image outside the frame.
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0x99000000);
            canvas.drawRect(img.left, img.top, img.right, crop.top, paint);
            canvas.drawRect(img.left, crop.bottom, img.right, img.bottom, paint);
            canvas.drawRect(img.left, crop.top, crop.left, crop.bottom, paint);
            canvas.drawRect(crop.right, crop.top, img.right, crop.bottom, paint);
            // Handles at the corners and the middle of each side.
            paint.setColor(Color.WHITE);
            for (float x : new float[]{crop.left, crop.centerX(), crop.right}) {
                for (float y : new float[]{crop.top, crop.centerY(), crop.bottom}) {
                    if (x != crop.centerX() || y != crop.centerY()) {
                        canvas.drawCircle(x, y, touch / 3, paint);
                    }
                }
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(touch / 10);
            canvas.drawRect(crop, paint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            float x = event.getX(), y = event.getY();
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // The reach shrinks on a small frame, so its middle still moves it.
                    float tx = Math.min(touch, crop.width() / 4), ty = Math.min(touch, crop.height() / 4);
                    boolean inX = x > crop.left - touch && x < crop.right + touch;
                    boolean inY = y > crop.top - touch && y < crop.bottom + touch;
                    drag = 0;
                    if (inY && Math.abs(x - crop.left) < tx) {
                        drag |= LEFT;
                    } else if (inY && Math.abs(x - crop.right) < tx) {
                        drag |= RIGHT;
                    }
                    if (inX && Math.abs(y - crop.top) < ty) {
                        drag |= TOP;
                    } else if (inX && Math.abs(y - crop.bottom) < ty) {
                        drag |= BOTTOM;
                    }
                    if (drag == 0 && crop.contains(x, y)) {
                        drag = MOVE;
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    float dx = x - lastX, dy = y - lastY;
                    float min = Math.min(touch, Math.min(img.width(), img.height()));
                    if (drag == MOVE) {
                        crop.offset(Math.max(img.left - crop.left, Math.min(img.right - crop.right, dx)),
                                Math.max(img.top - crop.top, Math.min(img.bottom - crop.bottom, dy)));
                    }
                    if ((drag & LEFT) != 0) {
                        crop.left = Math.max(img.left, Math.min(crop.right - min, crop.left + dx));
                    }
                    if ((drag & RIGHT) != 0) {
                        crop.right = Math.min(img.right, Math.max(crop.left + min, crop.right + dx));
                    }
                    if ((drag & TOP) != 0) {
                        crop.top = Math.max(img.top, Math.min(crop.bottom - min, crop.top + dy));
                    }
                    if ((drag & BOTTOM) != 0) {
                        crop.bottom = Math.min(img.bottom, Math.max(crop.top + min, crop.bottom + dy));
                    }
                    invalidate();
                    break;
            }
            lastX = x;
            lastY = y;
            return true;
        }
    }
}
