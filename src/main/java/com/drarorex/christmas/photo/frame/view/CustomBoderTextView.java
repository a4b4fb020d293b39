/*
 * Draws text with an outline. When the stroke width is positive and a layout exists, onDraw first
 * paints the text layout as strokes in the stroke colour, then lets TextView draw the filled text
 * on top. Each setter stores its value and invalidates so the next draw uses it.
 */
package com.drarorex.christmas.photo.frame.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView whose text is outlined in a stroke of its own width and colour, drawn under the fill.
 */
public class CustomBoderTextView extends TextView {
	private int strokeWidth;
	private int strokeColor;

	public CustomBoderTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setCustomStrokeWidth(int strokeWidth) {
		this.strokeWidth = strokeWidth;
		invalidate();
	}

	public void setCustomStrokeColor(int strokeColor) {
		this.strokeColor = strokeColor;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// With a width of 0 or no layout yet, only the plain text is drawn.
		if (strokeWidth > 0 && getLayout() != null) {
			// The layout is drawn once with a stroking paint; super.onDraw then sets the paint's
			// colour back to the text colour, so only the style needs restoring.
			TextPaint paint = getPaint();
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(strokeWidth);
			paint.setColor(strokeColor);
			canvas.save();
			// Shifted by the total padding so the outline lines up with the text that TextView
			// draws.
			canvas.translate(getTotalPaddingLeft(), getTotalPaddingTop());
			getLayout().draw(canvas);
			canvas.restore();
			// Without this reset, super.onDraw would also draw the fill as strokes.
			paint.setStyle(Paint.Style.FILL);
		}
		super.onDraw(canvas);
	}
}
