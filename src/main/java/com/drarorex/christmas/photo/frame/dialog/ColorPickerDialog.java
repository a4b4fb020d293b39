/*
 * A simple colour chooser built entirely in onCreate. One horizontal row is filled with square
 * swatches: the initial colour, then each entry of COLORS. Each swatch's click reports its own
 * colour to the listener and then dismisses the dialog, so a choice always closes it.
 */
package com.drarorex.christmas.photo.frame.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A row of colour swatches, the current colour first. Tapping one tells the listener that colour
 * and closes the dialog.
 */
public class ColorPickerDialog extends Dialog {
	/**
	 * Swatch indexes are offset by one because the initial colour comes first: index 1 is white, 2
	 * black, 3 red.
	 */
	private static final int[] COLORS = { Color.WHITE, Color.BLACK, Color.RED, Color.GREEN,
			Color.BLUE, Color.YELLOW, Color.CYAN, Color.MAGENTA };

	private OnColorChangedListener mListener;
	private int mInitialColor;

	public interface OnColorChangedListener {
		void colorChanged(int color);
	}

	public ColorPickerDialog(Context context, OnColorChangedListener listener, int initialColor) {
		super(context);
		mListener = listener;
		mInitialColor = initialColor;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("Pick a colour");
		LinearLayout row = new LinearLayout(getContext());
		// 36 dp converted to pixels; at a density of 1.5 each swatch is 54 px square.
		int size = (int) (36 * getContext().getResources().getDisplayMetrics().density);
		// The current colour is always added, even when it also appears in COLORS.
		addSwatch(row, mInitialColor, size);
		for (int color : COLORS) {
			addSwatch(row, color, size);
		}
		setContentView(row);
	}

	private void addSwatch(LinearLayout row, final int color, int size) {
		View swatch = new View(getContext());
		swatch.setBackgroundColor(color);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
		// These margins are raw pixels and are not scaled by density.
		params.setMargins(2, 2, 2, 2);
		swatch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The listener is called before dismiss, so it sees the choice while the dialog is
				// still open.
				mListener.colorChanged(color);
				dismiss();
			}
		});
		row.addView(swatch, params);
	}
}
