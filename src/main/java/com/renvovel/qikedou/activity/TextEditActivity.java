/*
 * Edits one text value passed in an Intent and returns it to the caller. The Intent supplies
 * title, content, hint and an integer type. The type sets the character limit and which checks run
 * on confirm, and it is also used as the result code. A text watcher keeps a remaining-characters
 * label current and cuts input that goes over the limit; confirm hides the keyboard and finishes
 * with the text in the content extra.
 */
package com.renvovel.qikedou.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.renvovel.qikedou.R;
import com.renvovel.qikedou.utils.CommonFunction;
import com.renvovel.qikedou.utils.Constants;

public class TextEditActivity extends BaseActivity {
	private static final int BABY_NICKNAME_MAX_COUNT = 6;
	private static final int USER_USERNAME_MAX_COUNT = 12;
	private EditText mEditText = null;
	private int type = 0;
	private TextView mLeftTextView = null;
	/**
	 * Replaced in onCreate by the limit for the type: 12 for a user name, 6 for a baby name,
	 * otherwise Integer.MAX_VALUE.
	 */
	private int mMaxCount = 1000;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_text_edit);

		Intent intent = getIntent();
		String title = intent.getStringExtra("title");
		String content = intent.getStringExtra("content");
		String hint = intent.getStringExtra("hint");
	    // The hint falls back to the title when it is null or empty.
	    if (TextUtils.isEmpty(hint)){
	    	hint = title;
	    }
		type = intent.getIntExtra("type",0);
		
		TextView titleText = (TextView) findViewById(R.id.titleTV);
		titleText.setText(title);
		
		mLeftTextView = (TextView)findViewById(R.id.left_text_count);
		
		mEditText = (EditText) findViewById(R.id.edit);
		mEditText.setText(content);
		mEditText.setHint(hint);
		if (type == Constants.ACTIVITY_RESULT_USER_NAME_EDIT){
			mMaxCount = USER_USERNAME_MAX_COUNT;
		}else if (type == Constants.ACTIVITY_RESULT_BABY_NAME_EDIT){
			mMaxCount = BABY_NICKNAME_MAX_COUNT;
		}else{
			// No limit for other types, so the cut in afterTextChanged never fires for them.
			mMaxCount = Integer.MAX_VALUE;
		}
		mEditText.setMaxEms(mMaxCount);
		mEditText.addTextChangedListener(new TextWatcher(){
			@Override 
			public void beforeTextChanged( CharSequence s, int start, int count, int after) {
			} 
			@Override 
			public void onTextChanged( CharSequence s, int start, int before, int count) {
			} 
			@Override 
			public void afterTextChanged(Editable s) {
				// Remaining count is the limit minus the current length; with limit 6 and 8
				// characters typed it shows -2, then the setText below re-enters this watcher with
				// 6 characters and it shows 0.
				mLeftTextView.setText(Html.fromHtml(getResources().getString(R.string.left_count_tip,mMaxCount-(s.length())))); 
				if (s.length() > mMaxCount){
					// Keeps the first mMaxCount characters and moves the cursor to the end;
					// pasting 9 characters into a 6-limit field keeps 6 and shows the limit toast.
					String str = s.toString().substring(0, mMaxCount);
					mEditText.setText(str);
					mEditText.setSelection(str.length());
					Toast.makeText(getApplicationContext(), Html.fromHtml(getResources().getString(R.string.max_count_tip,mMaxCount)),Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		// Sets the label once for the starting content, because setText ran before the watcher was
		// added; null content counts as 0.
		int i = (content == null) ? 0 : content.length();
		mLeftTextView.setText(Html.fromHtml(getResources().getString(R.string.left_count_tip,mMaxCount-i))); 	

		ImageButton buttonClose = (ImageButton) findViewById(R.id.close);
		buttonClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
		ImageButton buttonOk = (ImageButton) findViewById(R.id.ok);
		buttonOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A user name must be non-empty after trimming, and a baby name needs at least 2
				// characters after trimming; a failed check shows a tip and keeps the screen open.
				if (type == Constants.ACTIVITY_RESULT_USER_NAME_EDIT){
					String nickname = mEditText.getText().toString().trim();
					if (TextUtils.isEmpty(nickname)){
						CommonFunction.showTipDialog(TextEditActivity.this,getResources().getString(R.string.msg_input_empty),"","",null);
						return;
					}
				}else if (type == Constants.ACTIVITY_RESULT_BABY_NAME_EDIT){
					String nickname = mEditText.getText().toString().trim();
					int length = nickname.length();
					if (length == 0){
						CommonFunction.showTipDialog(TextEditActivity.this,getResources().getString(R.string.msg_input_empty),"","",null);
						return;
					}else if (nickname.length()<2){
						CommonFunction.showTipDialog(TextEditActivity.this,getResources().getString(R.string.baby_name_error_msg),"","",null);
						return;
					}
				}
		        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		        
				Intent in = new Intent();
				// Sends the text as typed, without the trim used for the checks.
				in.putExtra("content", mEditText.getText().toString());
				// The type doubles as the result code, so the caller can tell which edit returned
				// from resultCode.
				setResult(type, in);
				finish();
			}
		});
	}

}
