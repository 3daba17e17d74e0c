/*
 * Shows a NumberPicker over the options passed in the "VALUE" extra, titled by "TITLE" and
 * starting at "INDEX" when that index is in range. Tapping finish returns the chosen index in an
 * "INDEX" extra with result code Constants.ACTIVITY_RESULT_OPTION, while tapping the rest area
 * closes without setting a result.
 */
package com.renvovel.qikedou.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.renvovel.qikedou.R;
import com.renvovel.qikedou.utils.Constants;

public class OptionsSelectActivity extends BaseActivity{

	private TextView mTitle;
	private TextView mFinish;
	private NumberPicker numberPicker;
	private LinearLayout restLayout;
	
	private String[] mOptionList = null;
	private int mCurrentIndex = 0;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_popup_options_select_dialog);
		
		mTitle = (TextView)findViewById(R.id.title);
		mFinish = (TextView)findViewById(R.id.finish);
		numberPicker = (NumberPicker)findViewById(R.id.numberPicker);
		
		restLayout = (LinearLayout)findViewById(R.id.restLayout);
		restLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		Intent in = getIntent();
		mTitle.setText(in.getStringExtra("TITLE"));
		mOptionList = in.getStringArrayExtra("VALUE");
		mCurrentIndex = in.getIntExtra("INDEX", 0);
		// For example, INDEX 5 with three options, or -1, falls back to 0.
		if (mCurrentIndex < 0 || mCurrentIndex > mOptionList.length - 1) {
			mCurrentIndex = 0;
		}
		
		// The max is length - 1, so picker values are the array indexes themselves.
		numberPicker.setDisplayedValues(mOptionList);
		numberPicker.setMinValue(0);
		numberPicker.setMaxValue(mOptionList.length - 1);
		numberPicker.setValue(mCurrentIndex);
		// Without wrapping, scrolling past the last option does not roll over to the first.
		numberPicker.setWrapSelectorWheel(false);
		numberPicker.setFocusable(false);
		
		// 禁止直接编辑选择器中的文本
		EditText edit = getEditText(numberPicker);
		// If no inner EditText is found, the picker is left as it is.
		if (edit != null) {
			edit.setEnabled(false);
			edit.setFocusable(false);
			edit.clearFocus();
		}
		
		numberPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				// Starts at the initial index, so finishing without scrolling returns that index.
				mCurrentIndex = newVal;
			}
		});
		
		mFinish.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent in = new Intent();
				in.putExtra("INDEX", mCurrentIndex);
				setResult(Constants.ACTIVITY_RESULT_OPTION, in);
				finish();
			}
		});
	}
	
	/**
	 * Depth-first search over the children in order, returning the first EditText found, or null
	 * when the group is null or holds none.
	 */
	private EditText getEditText(ViewGroup group) {
		if (group != null) {
			int j = group.getChildCount();
			for (int i = 0; i < j; i++) {
				View child = group.getChildAt(i);
				if (child instanceof EditText) {
					return (EditText) child;
				} else if (child instanceof ViewGroup) {
					EditText result = this.getEditText((ViewGroup) child);
					if (result != null)
						return result;
				}
			}
		}
		return null;
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
}
