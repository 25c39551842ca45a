package com.elrovik.autophoto;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.MotionEvent;
import android.widget.ImageView;

import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The eraser engine: an ImageView showing a mutable copy of the imported picture at 1:1 (view
 * pixel = bitmap pixel), edited by touch. The target point sits getOffset() pixels above the
 * finger. Modes: 0 none (zoom), 1 erase brush, 2 auto, 3 lasso, 4 restore brush. Every change is
 * kept as an action replayed over the original, so undo and redo are exact.
 */
public class DrawingView extends ImageView {

	/** Hears a finger going down or up, and each finished action by its mode (5 = lasso closed). */
	public interface ActionListener {
		void onAction(int action);

		void onActionCompleted(int mode);
	}

	/** Hears whether undo and redo are possible, with their stack sizes. */
	public interface UndoRedoListener {
		void enableUndo(boolean enableUndo, int undoSize);

		void enableRedo(boolean enableRedo, int redoSize);
	}

	/** One change: a brush or lasso path (mode 1, 3, 4) or the pixels an auto erase cleared. */
	private static class Action {
		final int mode;
		final Path path;
		int x, y;
		int[] idx;

		Action(int mode, Path path) {
			this.mode = mode;
			this.path = path;
		}
	}

	/** Shown while an auto erase runs on its worker thread. */
	public ProgressDialog pd;
	private Bitmap bmp, org;
	private Canvas canvas;
	private ShaderView shaderView;
	private ActionListener actionListener;
	private UndoRedoListener undoRedoListener;
	private final ArrayList<Action> undo = new ArrayList<>(), redo = new ArrayList<>();
	private final Paint erasePaint = new Paint(Paint.ANTI_ALIAS_FLAG), line = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int mode, offset = 75, radius = 20, threshold = 30;
	private float scale = 1, tx, ty, lx, ly;
	private boolean touchClear, rectBrush;
	private Path stroke, lasso;

	public DrawingView(Context context) {
		super(context);
		setScaleType(ScaleType.MATRIX);
		erasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		line.setStyle(Paint.Style.STROKE);
		line.setColor(Color.RED);
	}

	/** Sets up a mutable working copy of the picture (the caller may recycle its bitmap). */
	@Override
	public void setImageBitmap(Bitmap bm) {
		bmp = bm.copy(Bitmap.Config.ARGB_8888, true);
		// Same density as the display, so the drawable's size is the bitmap's pixel size.
		bmp.setDensity(getResources().getDisplayMetrics().densityDpi);
		org = bmp.copy(Bitmap.Config.ARGB_8888, false);
		canvas = new Canvas(bmp);
		undo.clear();
		redo.clear();
		tx = bmp.getWidth() / 2f;
		ty = bmp.getHeight() / 2f;
		super.setImageBitmap(bmp);
	}

	/** Returns a copy of the edited picture, erased pixels transparent. */
	public Bitmap getFinalBitmap() {
		return bmp.copy(Bitmap.Config.ARGB_8888, true);
	}

	public void setShaderView(ShaderView shaderView) {
		this.shaderView = shaderView;
	}

	public void setActionListener(ActionListener l) {
		actionListener = l;
	}

	public void setUndoRedoListener(UndoRedoListener l) {
		undoRedoListener = l;
	}

	/** Turns editing by touch on or off. */
	public void enableTouchClear(boolean enable) {
		touchClear = enable;
	}

	/** Selects the tool; a lasso waiting for its cut is dropped. */
	public void setMODE(int mode) {
		this.mode = mode;
		lasso = null;
	}

	public void enableRectBrush(boolean enable) {
		rectBrush = enable;
	}

	public boolean isRectBrushEnable() {
		return rectBrush;
	}

	public int getOffset() {
		return offset;
	}

	public void setOffset(int offset) {
		this.offset = offset;
	}

	public void setRadius(int radius) {
		this.radius = radius;
	}

	/** Largest difference per colour channel that auto still erases. */
	public void setThreshold(int threshold) {
		this.threshold = threshold;
	}

	/** Brush size and offset stay the same on screen while the parent is scaled by scale. */
	public void updateOnScale(float scale) {
		this.scale = scale;
	}

	/** Redoes the last change with the current threshold when it is an auto erase. */
	public void updateThreshHold() {
		if (undo.isEmpty() || undo.get(undo.size() - 1).mode != 2)
			return;
		Action a = undo.remove(undo.size() - 1);
		rebuild();
		autoErase(a.x, a.y);
	}

	/** Applies the pending lasso path: inside true keeps the inside, false erases it. */
	public void enableInsideCut(boolean inside) {
		if (lasso == null)
			return;
		lasso.setFillType(inside ? Path.FillType.INVERSE_WINDING : Path.FillType.WINDING);
		apply(new Action(3, lasso));
		lasso = null;
		actionListener.onActionCompleted(3);
	}

	public void undoChange() {
		if (undo.isEmpty())
			return;
		redo.add(undo.remove(undo.size() - 1));
		rebuild();
		changed();
	}

	public void redoChange() {
		if (redo.isEmpty())
			return;
		Action a = redo.remove(redo.size() - 1);
		draw(a);
		undo.add(a);
		changed();
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		if (!touchClear || mode == 0)
			return false;
		if (pd != null && pd.isShowing())
			return true;
		float x = e.getX(), y = e.getY() - offset / scale;
		switch (e.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			actionListener.onAction(MotionEvent.ACTION_DOWN);
			if (mode == 1 || mode == 4) {
				stroke = new Path();
				lx = x;
				ly = y;
				stamp(x, y);
			} else if (mode == 3) {
				lasso = new Path();
				lasso.moveTo(x, y);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (mode == 1 || mode == 4)
				stamp(x, y);
			else if (mode == 3)
				lasso.lineTo(x, y);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			tx = x;
			ty = y;
			shaderView.clearShaderView();
			actionListener.onAction(MotionEvent.ACTION_UP);
			if (mode == 1 || mode == 4) {
				stamp(x, y);
				push(new Action(mode, stroke));
				actionListener.onActionCompleted(mode);
			} else if (mode == 3) {
				lasso.lineTo(x, y);
				lasso.close();
				invalidate();
				actionListener.onActionCompleted(5);
			} else
				autoErase((int) x, (int) y);
			return true;
		}
		tx = x;
		ty = y;
		shaderView.updateShaderView(bmp, x, y, mode == 1 || mode == 4 ? radius / scale : 0,
				rectBrush, e.getRawX());
		invalidate();
		return true;
	}

	/** Draws the brush shape from the last point to (x, y) into the picture and the stroke. */
	private void stamp(float x, float y) {
		float r = radius / scale;
		int n = Math.max(1, (int) (Math.hypot(x - lx, y - ly) / Math.max(1, r / 3)));
		Paint p = paint(mode);
		for (int i = 1; i <= n; i++) {
			float px = lx + (x - lx) * i / n, py = ly + (y - ly) * i / n;
			if (rectBrush) {
				stroke.addRect(px - r, py - r, px + r, py + r, Path.Direction.CW);
				canvas.drawRect(px - r, py - r, px + r, py + r, p);
			} else {
				stroke.addCircle(px, py, r, Path.Direction.CW);
				canvas.drawCircle(px, py, r, p);
			}
		}
		lx = x;
		ly = y;
	}

	/** Erase clears; restore paints the original back through its shader. */
	private Paint paint(int mode) {
		if (mode != 4)
			return erasePaint;
		Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
		p.setShader(EraserActivity1.patternBMPshader);
		return p;
	}

	/** Clears, on a worker thread, the area of similar colour connected to (x, y). */
	private void autoErase(final int x, final int y) {
		pd = ProgressDialog.show(getContext(), "", getResources().getString(R.string.processing_image), true);
		new Thread(() -> {
			final Action a = new Action(2, null);
			a.x = x;
			a.y = y;
			a.idx = fill(x, y);
			post(() -> {
				apply(a);
				pd.dismiss();
				actionListener.onActionCompleted(2);
			});
		}).start();
	}

	/** Indices of the pixels 4-connected to (sx, sy) whose colour channels all differ from its by at most the threshold. */
	private int[] fill(int sx, int sy) {
		int w = bmp.getWidth(), h = bmp.getHeight();
		if (sx < 0 || sy < 0 || sx >= w || sy >= h)
			return new int[0];
		int[] p = new int[w * h], q = new int[w * h];
		bmp.copyPixelsToBuffer(IntBuffer.wrap(p));
		boolean[] seen = new boolean[w * h];
		int c = p[sy * w + sx], n = 1;
		q[0] = sy * w + sx;
		seen[q[0]] = true;
		for (int head = 0; head < n; head++) {
			int i = q[head], x = i % w;
			for (int j : new int[] { x > 0 ? i - 1 : -1, x < w - 1 ? i + 1 : -1, i - w, i + w < w * h ? i + w : -1 })
				if (j >= 0 && !seen[j] && near(p[j], c)) {
					seen[j] = true;
					q[n++] = j;
				}
		}
		return Arrays.copyOf(q, n);
	}

	/**
	 * Compares the colours without their (premultiplied) alpha, so a partly transparent pixel of the
	 * target's colour joins; a fully transparent one joins only a fully transparent target.
	 */
	private boolean near(int a, int b) {
		int aa = a >>> 24, ab = b >>> 24;
		if (aa == 0 || ab == 0)
			return aa == ab;
		for (int s = 0; s < 24; s += 8)
			if (Math.abs((a >> s & 255) * 255 / aa - (b >> s & 255) * 255 / ab) > threshold)
				return false;
		return true;
	}

	private void draw(Action a) {
		if (a.idx == null) {
			canvas.drawPath(a.path, paint(a.mode));
			return;
		}
		int[] p = new int[bmp.getWidth() * bmp.getHeight()];
		bmp.copyPixelsToBuffer(IntBuffer.wrap(p));
		for (int i : a.idx)
			p[i] = 0;
		bmp.copyPixelsFromBuffer(IntBuffer.wrap(p));
	}

	private void apply(Action a) {
		draw(a);
		push(a);
	}

	private void push(Action a) {
		undo.add(a);
		redo.clear();
		changed();
	}

	/** Redraws the picture as the original with every undoable change. */
	private void rebuild() {
		bmp.eraseColor(Color.TRANSPARENT);
		canvas.drawBitmap(org, 0, 0, null);
		for (Action a : undo)
			draw(a);
	}

	private void changed() {
		undoRedoListener.enableUndo(!undo.isEmpty(), undo.size());
		undoRedoListener.enableRedo(!redo.isEmpty(), redo.size());
		invalidate();
	}

	/** Draws the picture, the lasso path and the target (brush outline) with the finger's dot. */
	@Override
	protected void onDraw(Canvas c) {
		super.onDraw(c);
		line.setStrokeWidth(2 / scale);
		if (lasso != null)
			c.drawPath(lasso, line);
		if (!touchClear || mode == 0)
			return;
		boolean brush = mode == 1 || mode == 4;
		float r = (brush ? radius : 10) / scale;
		if (brush && rectBrush)
			c.drawRect(tx - r, ty - r, tx + r, ty + r, line);
		else
			c.drawCircle(tx, ty, r, line);
		c.drawCircle(tx, ty + offset / scale, 4 / scale, line);
	}
}
