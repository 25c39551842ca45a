package com.elrovik.autophoto;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;

/**
 * A magnifier of the area under the DrawingView's target, drawn over
 * EraserActivity1.bgCircleBit in a circle at the top corner away from the finger, with the
 * brush outline. DrawingView updates it while a finger is down and clears it on lift.
 */
public class ShaderView extends View {

	private static final float ZOOM = 2;
	private Bitmap bmp;
	private float x, y, r, rawX;
	private boolean rect;
	private final Path clip = new Path();
	private final Paint line = new Paint(Paint.ANTI_ALIAS_FLAG);

	public ShaderView(Context context) {
		super(context);
		line.setStyle(Paint.Style.STROKE);
		line.setStrokeWidth(2);
	}

	/** Shows bmp around (x, y) with a brush of radius r (0: none); rawX is the finger's screen x. */
	public void updateShaderView(Bitmap bmp, float x, float y, float r, boolean rect, float rawX) {
		this.bmp = bmp;
		this.x = x;
		this.y = y;
		this.r = r;
		this.rect = rect;
		this.rawX = rawX;
		invalidate();
	}

	public void clearShaderView() {
		bmp = null;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas c) {
		if (bmp == null)
			return;
		int[] loc = new int[2];
		getLocationOnScreen(loc);
		float s = 60 * getResources().getDisplayMetrics().density, m = s / 5;
		float cx = rawX - loc[0] > getWidth() / 2f ? m + s : getWidth() - m - s, cy = m + s;
		c.drawBitmap(EraserActivity1.bgCircleBit, null, new RectF(cx - s, cy - s, cx + s, cy + s), null);
		c.save();
		clip.reset();
		clip.addCircle(cx, cy, s, Path.Direction.CW);
		c.clipPath(clip);
		c.translate(cx - x * ZOOM, cy - y * ZOOM);
		c.scale(ZOOM, ZOOM);
		c.drawBitmap(bmp, 0, 0, null);
		c.restore();
		line.setColor(Color.WHITE);
		c.drawCircle(cx, cy, s, line);
		line.setColor(Color.RED);
		float b = r * ZOOM;
		if (r > 0 && rect)
			c.drawRect(cx - b, cy - b, cx + b, cy + b, line);
		else if (r > 0)
			c.drawCircle(cx, cy, b, line);
		c.drawCircle(cx, cy, 3, line);
	}
}
