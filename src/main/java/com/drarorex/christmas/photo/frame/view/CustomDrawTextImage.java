/*
 * An ImageView that draws one line of outlined text. onDraw paints the stroke first and the fill
 * on top at the same spot, so the fill covers the inner half of the outline. onMeasure sizes the
 * view from the text width at the current size. Setters only store values and never request a
 * redraw, so text and font must be set before the view is measured or drawn.
 */
package com.drarorex.christmas.photo.frame.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CustomDrawTextImage extends ImageView {
	private Paint paint = new Paint();
	private Paint paintStroke = new Paint();
	private int textColor, strokeColor, textSize, strokeWidth;
	private String text;
	private Path path = new Path();
	private boolean isCircle;
	private float radius, x;
	float center_x, center_y;
	private int width, height;
	private String textFont;
	/**
	 * A separate paint used only for measuring in onMeasure, apart from the drawing paints.
	 */
	private Paint p = new Paint();

	public CustomDrawTextImage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		width = getWidth();
		height = getHeight();
		// Integer division, so an odd height such as 91 puts the baseline at 45.
		center_x = width / 2;
		center_y = height / 2;
		paint.setTextSize(textSize);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(textColor);
		// The typeface is rebuilt on every draw from textFont, using the same path form as the
		// font spinner.
		paint.setTypeface(Typeface.createFromFile("/system/fonts/" + textFont + ".ttf"));

		paintStroke.setTextSize(textSize);
		paintStroke.setColor(strokeColor);
		paintStroke.setStyle(Paint.Style.STROKE);
		paintStroke.setStrokeWidth(strokeWidth);
		paintStroke.setTypeface(Typeface.createFromFile("/system/fonts/" + textFont + ".ttf"));

		x = paint.measureText(text);
		// Text starts at x 0 with its baseline at the vertical center, and the stroke pass comes
		// first so the fill is painted over it.
		canvas.drawText(text, 0, center_y, paintStroke);
		canvas.drawText(text, 0, center_y, paint);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		p.setTextSize(textSize);

		float length = p.measureText(text);
		// Replaces the size that super computed, e.g. text measuring 100px at size 30 gives a 200
		// by 90 view.
		setMeasuredDimension((int) (2 * length), textSize * 3);
	}

	/**
	 * Like the other setters, this only stores the value, so the caller must trigger a redraw or a
	 * new layout itself.
	 */
	public void setStrokeWidth(int strokeWidth) {
		this.strokeWidth = strokeWidth;
	}

	public void setStrokeColor(int strokeColor) {
		this.strokeColor = strokeColor;
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}

	public void setTextSize(int textSize) {
		this.textSize = textSize;
	}

	public void setTextFont(String fontName) {
		this.textFont = fontName;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setCircle(boolean isCircle) {
		this.isCircle = isCircle;
	}

}
