package elbebex.android.util;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.Shape;

/**
 * A ShapeDrawable filled with one colour and outlined with another, e.g. the rounded box behind
 * the player's notification text.
 */
public class CustomShapeDrawable extends ShapeDrawable {

	private final Paint fillPaint;
	private final Paint strokePaint;
	private final int strokeWidth;
	/**
	 * A copy of the shape, smaller by the stroke width, so that the whole outline stays inside the
	 * bounds; null while the bounds are empty or the shape cannot be copied.
	 */
	private Shape strokeShape;

	/**
	 * @param shape the shape drawn, sized to the bounds
	 * @param fillColor ARGB colour inside the shape
	 * @param strokeColor ARGB colour of the outline
	 * @param strokeWidth width of the outline in pixels; 0 or less draws no outline
	 */
	public CustomShapeDrawable(Shape shape, int fillColor, int strokeColor, int strokeWidth) {
		super(shape);
		this.strokeWidth = strokeWidth;

		fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		fillPaint.setStyle(Paint.Style.FILL);
		fillPaint.setColor(fillColor);

		strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setColor(strokeColor);
		strokePaint.setStrokeWidth(strokeWidth);
	}

	@Override
	protected void onBoundsChange(Rect bounds) {
		super.onBoundsChange(bounds);
		strokeShape = null;
		Shape shape = getShape();
		int width = bounds.width() - strokeWidth;
		int height = bounds.height() - strokeWidth;
		if (shape != null && strokeWidth > 0 && width > 0 && height > 0) {
			try {
				strokeShape = shape.clone();
				strokeShape.resize(width, height);
			} catch (CloneNotSupportedException e) {
				strokeShape = null;
			}
		}
	}

	@Override
	protected void onDraw(Shape shape, Canvas canvas, Paint paint) {
		shape.draw(canvas, fillPaint);
		if (strokeWidth > 0) {
			if (strokeShape != null) {
				// The outline's centre line runs half a stroke inside the bounds.
				int save = canvas.save();
				canvas.translate(strokeWidth / 2f, strokeWidth / 2f);
				strokeShape.draw(canvas, strokePaint);
				canvas.restoreToCount(save);
			} else {
				shape.draw(canvas, strokePaint);
			}
		}
	}
}
