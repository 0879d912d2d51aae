/*
 * Draws vertical markers across its bounds, placing each at marker/length of the width. Each
 * marker is a one-pixel line, or a band markerWidth wide clipped to the bounds. The color alone
 * sets the opacity, and setAlpha and setColorFilter have empty bodies. Nothing is drawn until
 * length is positive and markers is non-null; refresh replaces both.
 */
package elbebex.android.util;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class MarkerDrawable extends Drawable {
	private int markerWidth = 1;
	private final Paint paint = new Paint();
	private int color;
	private double length;
	private int[] markers;

	public MarkerDrawable(int color) {
		this(color, null, -1, 1);
	}

	public MarkerDrawable(int color, int markerWidth) {
		this(color, null, -1, markerWidth);
	}

	public MarkerDrawable(int color, int[] markers, int length, int markerWidth) {
		this.color = color;
		this.markers = markers;
		this.length = length;
		this.markerWidth = markerWidth;
	}

	@Override
	public void draw(Canvas canvas) {
		if (length > 0 && markers != null
				&& getOpacity() != PixelFormat.TRANSPARENT) {

			paint.setColor(color);
			final Rect bounds = getBounds();
			int leftPadding = 0;
			int rightPadding = 0;
			if (markerWidth > 1) {
				// For width 5, leftPadding is 2 and rightPadding is 3, so a marker at x=100 fills
				// 98 to 103.
				leftPadding = markerWidth / 2;
				rightPadding = markerWidth - leftPadding;
			}
			for (int marker : markers) {
				// Because length is a double, the division is not truncated: marker 30, length 120
				// and bounds 0 to 400 give x = 100.
				int x = (int) ((marker / length)
						* (bounds.right - bounds.left) + bounds.left);
				if (markerWidth > 1) {
					int left = (x - leftPadding) > bounds.left ? (x - leftPadding)
							: bounds.left;
					int right = (x + rightPadding) < bounds.right ? (x + rightPadding)
							: bounds.right;
					Rect r = new Rect(left, bounds.top, right, bounds.bottom);
					canvas.drawRect(r, paint);
				} else {
					canvas.drawLine(x, bounds.bottom, x, bounds.top, paint);
				}

			}
		}
	}

	public void refresh(int[] markers, int length) {
		this.markers = markers;
		this.length = length;
	}

	@Override
	public int getOpacity() {
		// The top byte of the ARGB color is alpha: 255 is opaque, 0 is transparent and anything
		// else is translucent.
		switch (color >>> 24) {
		case 255:
			return PixelFormat.OPAQUE;
		case 0:
			return PixelFormat.TRANSPARENT;
		}

		return PixelFormat.TRANSLUCENT;
	}

	@Override
	public void setAlpha(int alpha) {
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
	}
}
