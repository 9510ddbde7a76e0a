/*
 * Draws shapes, bitmap regions and text on one android Canvas in logical pixels. box() adds the
 * summed translation, then multiplies by the shared static scale. One Paint serves every shape
 * call, so a colour set by setColor stays until the next setColor. Each shape method sets its own
 * fill or stroke style before drawing.
 */
package com.team.njonline;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * J2ME-style drawing on an android Canvas. Coordinates are logical pixels: the translation is
 * added first, then everything is multiplied by scale.
 */
public class Graphics {
	/**
	 * Anchor bits for drawRegion and drawImage. LEFT and TOP shift nothing, so an anchor of 0 also
	 * puts the top-left corner at x, y.
	 */
	public static final int HCENTER = 1;
	public static final int VCENTER = 2;
	public static final int LEFT = 4;
	public static final int RIGHT = 8;
	public static final int TOP = 16;
	public static final int BOTTOM = 32;
	public static int colorBase = 0xFFFFFF;
	public static int blendFlags = 0;
	/**
	 * Shared by every instance. With scale 2 and no translation, box(3, 4, 10, 5) spans canvas
	 * pixels 6,8 to 26,18.
	 */
	public static int scale = 1;

	private final Canvas canvas;
	private final Paint paint = new Paint();
	private final int base;
	private int tx, ty;

	public Graphics(Canvas canvas) {
		this.canvas = canvas;
		// setClip restores to this count, which drops the earlier clip and every save made since.
		this.base = canvas.save();
		paint.setAntiAlias(false);
	}

	/** 24-bit values become opaque; a value with alpha bits is kept as it is. */
	public void setColor(int rgb) {
		paint.setColor((rgb & 0xFF000000) == 0 ? rgb | 0xFF000000 : rgb);
	}

	private RectF box(int x, int y, int w, int h) {
		return new RectF((x + tx) * scale, (y + ty) * scale, (x + tx + w) * scale, (y + ty + h) * scale);
	}

	public void fillRect(int x, int y, int w, int h) {
		paint.setStyle(Paint.Style.FILL);
		canvas.drawRect(box(x, y, w, h), paint);
	}

	public void drawRect(int x, int y, int w, int h) {
		paint.setStyle(Paint.Style.STROKE);
		// The width follows the scale, so the outline stays one logical pixel thick.
		paint.setStrokeWidth(scale);
		canvas.drawRect(box(x, y, w, h), paint);
	}

	public void fillRoundRect(int x, int y, int w, int h, int aw, int ah) {
		paint.setStyle(Paint.Style.FILL);
		// Canvas takes corner radii, so the J2ME arc width and height are halved after scaling.
		canvas.drawRoundRect(box(x, y, w, h), aw * scale / 2f, ah * scale / 2f, paint);
	}

	public void drawRoundRect(int x, int y, int w, int h, int aw, int ah) {
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(scale);
		canvas.drawRoundRect(box(x, y, w, h), aw * scale / 2f, ah * scale / 2f, paint);
	}

	public void fillRectAlpha(int x, int y, int w, int h, int alpha) {
		int color = paint.getColor();
		// Only the low eight bits of alpha survive the shift. The old colour, alpha included, is
		// put back after the fill.
		paint.setColor((color & 0xFFFFFF) | (alpha << 24));
		fillRect(x, y, w, h);
		paint.setColor(color);
	}

	public void drawLine(int x1, int y1, int x2, int y2) {
		paint.setStrokeWidth(scale);
		canvas.drawLine((x1 + tx) * scale, (y1 + ty) * scale, (x2 + tx) * scale, (y2 + ty) * scale, paint);
	}

	public void drawImage(Bitmap img, int x, int y, int anchor) {
		if (img != null) {
			drawRegion(img, 0, 0, img.getWidth(), img.getHeight(), 0, x, y, anchor);
		}
	}

	/** transform 2 mirrors the region left to right. */
	public void drawRegion(Bitmap src, int sx, int sy, int w, int h, int transform, int x, int y, int anchor) {
		if (src == null) {
			return;
		}
		// The centre bits win over RIGHT and BOTTOM when both are set. With HCENTER, w 20 and x
		// 50, the left edge becomes 40.
		if ((anchor & HCENTER) != 0) {
			x -= w / 2;
		} else if ((anchor & RIGHT) != 0) {
			x -= w;
		}
		if ((anchor & VCENTER) != 0) {
			y -= h / 2;
		} else if ((anchor & BOTTOM) != 0) {
			y -= h;
		}
		RectF dst = box(x, y, w, h);
		Rect from = new Rect(sx, sy, sx + w, sy + h);
		if (transform == 2) {
			// The flip is about the destination centre, so the mirrored image fills the same box.
			// The restore keeps the flip from reaching later draws.
			canvas.save();
			canvas.scale(-1, 1, dst.centerX(), dst.centerY());
			canvas.drawBitmap(src, from, dst, null);
			canvas.restore();
		} else {
			canvas.drawBitmap(src, from, dst, null);
		}
	}

	/** Anchor 0 left, 1 right, 2 centre; y is the baseline. */
	public void drawString(String text, int x, int y, int anchor, Paint textPaint) {
		// This anchor is a plain 0, 1 or 2, not the bit flags. The alignment stays set on
		// textPaint after the call.
		textPaint.setTextAlign(anchor == 1 ? Paint.Align.RIGHT : anchor == 2 ? Paint.Align.CENTER : Paint.Align.LEFT);
		canvas.drawText(text, (x + tx) * scale, (y + ty) * scale, textPaint);
	}

	/** Replaces the clip, as J2ME does, instead of intersecting it. */
	public void setClip(int x, int y, int w, int h) {
		// Without the restore, clipRect would intersect the new box with the previous clip.
		canvas.restoreToCount(base);
		canvas.save();
		canvas.clipRect(box(x, y, w, h));
	}

	public void translate(int x, int y) {
		tx += x;
		ty += y;
	}

	public int getTranslateX() {
		return tx;
	}

	public int getTranslateY() {
		return ty;
	}

	public static int getImageWidth(Bitmap img) {
		return img == null ? 0 : img.getWidth();
	}

	public static int getImageHeight(Bitmap img) {
		return img == null ? 0 : img.getHeight();
	}
}
