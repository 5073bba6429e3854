/*
 * Editing screen for the overlay text. It hosts AddTextView and wires an edit box, font spinner,
 * style radio group, colour dialog and three seek bars (size, top, left) to the view's setters.
 * controlClick switches which control panel is visible and records in seekBar which bar
 * increaseClick and decreaseClick will step. Tapping the text toggles the header and footer bars.
 * Save calls saveToBorder and finishes with RESULT_OK.
 */
package com.pritetix.fulllivewallpaper.text;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.pritetix.fulllivewallpaper.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import yuku.ambilwarna.AmbilWarnaDialog;

public class TextActivity extends Activity implements AdapterView.OnItemSelectedListener {
	
	private AddTextView addTextView;
	private LinearLayout headerControl;
	private LinearLayout containerControl;
	private LinearLayout adjustControl;

	private EditText textBox;

	private SeekBar valueSize;
	private SeekBar topValue;
	private SeekBar leftValue;

	/**
	 * The bar currently stepped by increaseClick/decreaseClick. It starts null and is set only by
	 * the size, top and left cases of controlClick, so one of those must run first.
	 */
	private SeekBar seekBar;

	private RadioGroup radioGroup;

	private ArrayList<String> arr;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.text_activity);
		
		headerControl = (LinearLayout) findViewById(R.id.header_control);
		containerControl = (LinearLayout) findViewById(R.id.footer_control);
		adjustControl = (LinearLayout) findViewById(R.id.adjustControl);

		addTextView = (AddTextView) findViewById(R.id.addTextView);
		addTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (headerControl.getVisibility() == View.GONE) {
					headerControl.setVisibility(View.VISIBLE);
					containerControl.setVisibility(View.VISIBLE);
				} else {
					headerControl.setVisibility(View.GONE);
					containerControl.setVisibility(View.GONE);
				}
			}
		});

		topValue = (SeekBar) findViewById(R.id.topValue);
		leftValue = (SeekBar) findViewById(R.id.leftValue);

		valueSize = (SeekBar) findViewById(R.id.sizeValue);
		// The dimension resource, in pixels, sets the upper bound of the size bar.
		valueSize.setMax((int) getResources().getDimension(R.dimen.textSize));
		// Inverts setSizeForView(progress + 10), which doubles: size 20 gives progress 0.
		valueSize.setProgress(addTextView.getSize() / 2 - 10);
		valueSize.setOnSeekBarChangeListener(sizeSeekBar);

		textBox = (EditText) findViewById(R.id.textBox);
		textBox.setText(addTextView.getText());
		textBox.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					addTextView.setTextForView(textBox.getText().toString());
					InputMethodManager in = (InputMethodManager) v.getContext()
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					in.hideSoftInputFromWindow(v.getWindowToken(), 0);
					textBox.setVisibility(View.GONE);
					return true;
				}
				return false;
			}
		});

		Spinner fontSelect = (Spinner) findViewById(R.id.fontSelect);
		String[] fontFile = getListFont(getApplicationContext());
		if (fontFile != null) {
			arr = new ArrayList<String>();
			// Index 0 stands for the default typeface; onItemSelected maps it back to an empty
			// fontStyle.
			arr.add("Normal.ttf");
			arr.addAll(Arrays.asList(fontFile));
			fontSelect.setAdapter(new FontStyleAdapter(getApplicationContext(), arr));

			String valueText = addTextView.getFontStyle();
			// An empty fontStyle means the default typeface, so "Normal.ttf" is selected.
			if(valueText.equals("")) 
				valueText = "Normal.ttf";
			int pos = arr.indexOf(valueText);
			fontSelect.setSelection(pos);
			fontSelect.setOnItemSelectedListener(this);
		}

		radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
		// Works because the radio buttons are ordered by the Typeface constants: NORMAL 0, BOLD 1,
		// ITALIC 2, BOLD_ITALIC 3.
		RadioButton defaultValue = (RadioButton) radioGroup.getChildAt(addTextView.getTextStyle());
		defaultValue.setChecked(true);
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.bold:
					addTextView.setTextSyle(Typeface.BOLD);
					break;
				case R.id.boldItalic:
					addTextView.setTextSyle(Typeface.BOLD_ITALIC);
					break;
				case R.id.italic:
					addTextView.setTextSyle(Typeface.ITALIC);
					break;
				case R.id.normal:
					addTextView.setTextSyle(Typeface.NORMAL);
					break;
				}
			}

		});
	}

	private String[] getListFont(Context context) {
		try {
			return context.getAssets().list("fonts");
		} catch (IOException e) {
			// On failure the spinner gets no adapter and no listener.
			return null;
		}
	}

	public void finishActivity(View v) {
		finish();
	}

	private SeekBar.OnSeekBarChangeListener topSeekBar = new SeekBar.OnSeekBarChangeListener() {

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			// Progress is pixels from the image top, matching getTopPosition.
			addTextView.adjustTextTop(progress);
		}
	};

	private SeekBar.OnSeekBarChangeListener leftSeekBar = new SeekBar.OnSeekBarChangeListener() {

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			// Progress is pixels from the image's left edge, matching getLeftPosition.
			addTextView.adjustTextLeft(progress);
		}
	};

	private SeekBar.OnSeekBarChangeListener sizeSeekBar = new SeekBar.OnSeekBarChangeListener() {

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			// The +10 offset makes the smallest text size 20 after setSizeForView doubles it.
			addTextView.setSizeForView(progress + 10);
		}
	};

	@Override
	public void onItemSelected(AdapterView<?> adapter, View view, int position, long id) {
		if (arr == null)
			return;
		// Position 0 is the "Normal.ttf" entry added in onCreate, meaning the default typeface.
		if (position == 0) {
			addTextView.setFontSyle("");
			return;
		}
		addTextView.setFontSyle(arr.get(position));
	}

	@Override
	public void onNothingSelected(AdapterView<?> adapter) {
	}

	public void controlClick(View view) {
		switch (view.getId()) {
		case R.id.addText:
			// hideView picks the panel: edit box, adjust bars or style buttons; hideadjust picks
			// which bar shows inside the adjust panel.
			hideView(View.VISIBLE, View.GONE, View.GONE);
			break;
		case R.id.textStyle:
			hideView(View.GONE, View.GONE, View.VISIBLE);
			break;
		case R.id.textSize:
			seekBar = valueSize;
			hideView(View.GONE, View.VISIBLE, View.GONE);
			hideadjust(View.VISIBLE, View.GONE, View.GONE);
			break;
		case R.id.textColor:
			AmbilWarnaDialog mDialog = new AmbilWarnaDialog(this, addTextView.getTextColor(), true, new AmbilWarnaDialog.OnAmbilWarnaListener() {

				@Override
				public void onOk(AmbilWarnaDialog dialog, int color) {
					addTextView.setColorForView(color);
				}

				@Override
				public void onCancel(AmbilWarnaDialog dialog) {
				}
			});
			mDialog.show();
			break;
		case R.id.topPosition:
			seekBar = topValue;
			// The range covers the displayed image height, in view pixels. The listener is
			// detached while the bar is set, as in reset, so opening the control never moves the text.
			topValue.setOnSeekBarChangeListener(null);
			topValue.setMax(addTextView.getDrawableHeight());
			topValue.setProgress(addTextView.getTopPosition());
			topValue.setOnSeekBarChangeListener(topSeekBar);
			hideView(View.GONE, View.VISIBLE, View.GONE);
			hideadjust(View.GONE, View.VISIBLE, View.GONE);
			break;
		case R.id.leftPosition:
			seekBar = leftValue;
			leftValue.setOnSeekBarChangeListener(null);
			leftValue.setMax(addTextView.getDrawableWidth());
			leftValue.setProgress(addTextView.getLeftPosition());
			leftValue.setOnSeekBarChangeListener(leftSeekBar);
			hideView(View.GONE, View.VISIBLE, View.GONE);
			hideadjust(View.GONE, View.GONE, View.VISIBLE);
			break;
		case R.id.reset:
			addTextView.resetTextViewValue();

			topValue.setOnSeekBarChangeListener(null);
			topValue.setProgress(addTextView.getTopPosition());
			topValue.setOnSeekBarChangeListener(topSeekBar);
			
			leftValue.setOnSeekBarChangeListener(null);
			leftValue.setProgress(addTextView.getLeftPosition());
			leftValue.setOnSeekBarChangeListener(leftSeekBar);
			
			valueSize.setOnSeekBarChangeListener(null);
			valueSize.setProgress(addTextView.getSize() / 2 - 10);
			valueSize.setOnSeekBarChangeListener(sizeSeekBar);
			
			textBox.setText("");
			break;
		case R.id.save:
			addTextView.saveToBorder();
			setResult(RESULT_OK);
    		finish();
			break;
		default:
			break;
		}
	}

	public void increaseClick(View view) {
		// The size bar moves by 1, which is 2 pixels of text; the position bars move by 10 pixels.
		// SeekBar clamps the progress to its range, so a step near the end lands on the limit.
		if (seekBar.getProgress() == seekBar.getMax())
			return;
		if (seekBar == valueSize) {
			seekBar.setProgress(seekBar.getProgress() + 1);
		} else {
			seekBar.setProgress(seekBar.getProgress() + 10);
		}
	}

	public void decreaseClick(View view) {
		if (seekBar.getProgress() == 0)
			return;
		if (seekBar == valueSize) {
			seekBar.setProgress(seekBar.getProgress() - 1);
		} else {
			seekBar.setProgress(seekBar.getProgress() - 10);
		}
	}

	/**
	 * Shows one of three control panels; the caller passes VISIBLE for one and GONE for the
	 * others.
	 */
	public void hideView(int textBoxVisibility, int adjustVisibility, int styleVisibility) {
		textBox.setVisibility(textBoxVisibility);
		adjustControl.setVisibility(adjustVisibility);
		radioGroup.setVisibility(styleVisibility);
	}

	public void hideadjust(int sizeVisibility, int topVisibility, int leftVisibility) {
		valueSize.setVisibility(sizeVisibility);
		topValue.setVisibility(topVisibility);
		leftValue.setVisibility(leftVisibility);
	}
}
