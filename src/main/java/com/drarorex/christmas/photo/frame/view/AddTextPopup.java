/*
 * Inflates a text-styling panel whose preview label reflects every choice as it is made: tapping
 * the preview opens an input dialog, the three spinners set font, text size and stroke width, and
 * two buttons open color pickers. Each choice is kept in a field and applied to the preview at
 * once, and picker results come back through colorChanged, routed by the isTextColor flag. Done
 * passes the collected text and style to the PopupOnChangeListener, or reports a cancel when no
 * text has been confirmed. The listener must be set through setOnChangeAddTextPopup before Done or
 * Cancel is tapped.
 */
package com.drarorex.christmas.photo.frame.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.drarorex.christmas.photo.frame.R;
import com.drarorex.christmas.photo.frame.adapter.FontAdapter;
import com.drarorex.christmas.photo.frame.adapter.TextSizeAdapter;
import com.drarorex.christmas.photo.frame.dialog.ColorPickerDialog;
import com.drarorex.christmas.photo.frame.utils.Constant;
import com.drarorex.christmas.photo.frame.utils.Helper;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AddTextPopup extends RelativeLayout implements ColorPickerDialog.OnColorChangedListener {
	private PopupOnChangeListener mPopupOnChangeListener;
	//region defind Layout add text
	private CustomBoderTextView mTextPreview;
	private Button mImgTextColor;
	private Button mImgStrokeColor;
	private Spinner mSpinnerTextSize;
	private Spinner mSpinnerStrokeSize;
	private Spinner mSpinnerFont;
	private Button mDone, mCancel;

	//endregion

	private List<Integer> lstTextSize = Arrays.asList(20, 22, 24, 26, 28, 30, 32,
			34, 36, 38, 40, 42, 44, 46, 48, 50);
	/**
	 * Spinner positions index these lists directly, so text-size position 0 gives 20 and position
	 * 15 gives 50, while stroke position 3 gives width 3.
	 */
	private List<Integer> lstStrokeSize = Arrays.asList(0, 1, 2, 3, 4, 5, 6, 7, 8,
			9);
	/**
	 * Both colors start white; they seed the color pickers and are what Done sends if no color was
	 * ever picked.
	 */
	int color_text = Color.WHITE;
	int color_stroke = Color.WHITE;
	/**
	 * Set when a picker opens and read by colorChanged to decide whether the picked color belongs
	 * to the text or the stroke.
	 */
	boolean isTextColor;
	/**
	 * Both sizes hold 0 until their spinner reports a selection.
	 */
	private int stroke_size;
	private int text_size;
	/**
	 * Only the dialog's OK with non-empty input sets this, so it stays null until the user
	 * confirms some text.
	 */
	private String text;
	private String font_name;
	private List<String> fontNames;

	/**
	 * Every constructor runs initLayout before initActionListener, because the listeners attach to
	 * views that initLayout looks up.
	 */
	public AddTextPopup(Context context) {
		super(context);
		initLayout(context);
		initActionListener(context);
	}

	public AddTextPopup(Context context, AttributeSet attrs) {
		super(context, attrs);
		initLayout(context);
		initActionListener(context);
	}

	public AddTextPopup(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initLayout(context);
		initActionListener(context);
	}

	public void setOnChangeAddTextPopup(PopupOnChangeListener popupOnChangeListener) {
		this.mPopupOnChangeListener = popupOnChangeListener;
	}

	private void initLayout(Context context) {
		inflate(context, R.layout.layout_add_text, this);
		mTextPreview = findViewById(R.id.id_text_preview);
		mSpinnerTextSize = findViewById(R.id.id_text_size);
		mSpinnerStrokeSize = findViewById(R.id.id_stroke_size);
		mSpinnerFont = findViewById(R.id.id_font);
		mImgTextColor = findViewById(R.id.id_text_color);
		mImgStrokeColor = findViewById(R.id.id_stroke_color);
		mDone = findViewById(R.id.id_ok_addtext);
		mCancel = findViewById(R.id.id_cancel_addtext);
		// Also installs the font adapter, so the font spinner has its items before
		// initActionListener attaches its listener.
		readAllFonts(context);
	}

	public void initActionListener(final Context context) {
		mTextPreview.setText("Tap To Add Text");
		// Starts the preview at the first listed size, 20, matching the text-size spinner's first
		// item.
		mTextPreview.setTextSize(lstTextSize.get(0));
		mTextPreview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				showDialogAddText(context);

			}
		});

		mSpinnerFont.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
										int arg2, long arg3) {
				font_name = mSpinnerFont.getSelectedItem().toString();
				// Names in the spinner have ".ttf" stripped by readAllFonts, so appending it again
				// rebuilds the file path, e.g. name N loads /system/fonts/N.ttf.
				mTextPreview.setTypeface(Typeface.createFromFile("/system/fonts/" + font_name + ".ttf"));
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		mSpinnerTextSize.setAdapter(new TextSizeAdapter(context,
			android.R.layout.simple_spinner_item, lstTextSize));
		mSpinnerTextSize
			.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
											int position, long id) {
					text_size = lstTextSize.get(position);
					mTextPreview.setTextSize(text_size);
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
				}
			});
		mSpinnerStrokeSize.setAdapter(new TextSizeAdapter(context,
			android.R.layout.simple_spinner_item, lstStrokeSize));
		mSpinnerStrokeSize
			.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> arg0, View arg1,
											int arg2, long arg3) {
					stroke_size = lstStrokeSize.get(arg2);
					mTextPreview.setCustomStrokeWidth(stroke_size);
				}

				@Override
				public void onNothingSelected(AdapterView<?> arg0) {

				}
			});
		mImgTextColor.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				new ColorPickerDialog(context, AddTextPopup.this, color_text)
					.show();
				// The flag is set after show() returns, which is still before the user can pick,
				// so colorChanged sees the right target.
				isTextColor = true;
			}
		});

		mImgStrokeColor.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				new ColorPickerDialog(context, AddTextPopup.this, color_stroke)
					.show();
				// False routes the next picked color to the stroke.
				isTextColor = false;
			}
		});

		mDone.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Done without confirmed text is reported as a cancel, not as a confirm with empty
				// text.
				if(!TextUtils.isEmpty(text)) {
					// The font is read from the spinner's current item rather than from font_name;
					// sizes and colors come from the fields.
					mPopupOnChangeListener.onConfirmButtonClick(text, mSpinnerFont.getSelectedItem().toString(), text_size, color_text, stroke_size, color_stroke);
				} else {
					mPopupOnChangeListener.onCancelButtonClick();
				}
			}
		});

		mCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mPopupOnChangeListener.onCancelButtonClick();

			}
		});

	}

	/**
	 * Builds the text-entry dialog around a single EditText.
	 */
	public void showDialogAddText(final Context context) {

		AlertDialog.Builder alert = new AlertDialog.Builder(context);
		alert.setTitle("Add Text");
		// Prefills the dialog with the last confirmed text stored under Constant.KEY_SPREF_TEXT in
		// the Constant.SPREF preferences.
		String str = Helper.getSharePreference(context, Constant.SPREF, Constant.KEY_SPREF_TEXT);
		final EditText input = new EditText(context);
		input.setFocusable(true);
		input.requestFocus();
		final InputMethodManager imm = (InputMethodManager) context
			.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Asks for the soft keyboard; both dialog buttons hide it again using the input's window
		// token.
		imm.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT);
		input.setText(str);
		alert.setView(input);

		alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {

				// Empty input leaves the previous text and preview untouched and only shows a
				// toast; non-empty input becomes the text, the preview and the saved preference.
				if (!TextUtils.isEmpty(input.getText().toString())) {
					text = input.getText().toString();
					mTextPreview.setText(text);
					Helper.putSharePreference(context, Constant.SPREF, Constant.KEY_SPREF_TEXT, text);
				} else {
					Toast.makeText(context, "Text null", Toast.LENGTH_SHORT).show();
				}
				imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
			}
		});

		alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				// Canceled.
				imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
			}
		});

		alert.show();
	}

	/**
	 * Keeps only ".ttf" entries, cutting the name at the last ".ttf", so "A.ttf" becomes "A";
	 * other files are skipped and the list follows listFiles order.
	 */
	private List<String> readAllFonts(Context context) {
		fontNames = new ArrayList<>();
		File fontsDir = new File("/system/fonts/");
		String fontSuffix = ".ttf";
		for (final File fileEntry : fontsDir.listFiles()) {
			String fontName = fileEntry.getName();
			if(fontName.endsWith(fontSuffix)) {
				fontNames.add(fontName.subSequence(0, fontName.lastIndexOf(fontSuffix)).toString());
			}
		}
		mSpinnerFont.setAdapter(new FontAdapter(context, android.R.layout.simple_spinner_dropdown_item, fontNames));
		return fontNames;
	}

	@Override
	public void colorChanged(int color) {
		// The text branch clears the flag, so a later result without reopening the text picker
		// updates the stroke.
		if (isTextColor) {
			color_text = color;
			mImgTextColor.setBackgroundColor(color);
			isTextColor = false;
			mTextPreview.setTextColor(color);
		} else {
			// Stroke picks leave the flag as it is, so repeated stroke picks keep routing here.
			color_stroke = color;
			mImgStrokeColor.setBackgroundColor(color);
			mTextPreview.setCustomStrokeColor(color);
		}
	}

	/**
	 * Confirm receives the font name without its ".ttf", sizes taken from the spinner lists, and
	 * both colors as ARGB ints.
	 */
	public interface PopupOnChangeListener {
		public void onConfirmButtonClick(String text, String fontName, int textSize, int color,
										int strokeSize, int strokeColor);

		public void onCancelButtonClick();
	}
}
