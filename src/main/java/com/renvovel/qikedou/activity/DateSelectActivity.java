package com.renvovel.qikedou.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvovel.qikedou.R;
import com.renvovel.qikedou.utils.Constants;

import java.util.Date;

/**
 * @Description: 弹出对话窗
 */
public class DateSelectActivity extends BaseActivity {
    private Date        mSelectedDate    = new Date();
    
    private DatePicker  mDatePicker;
    private TextView    mFinishTV;
    private TextView    mTitleTV;
    private LinearLayout mRestLayout;
    
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_popup_date_dialog);

        Intent intent = getIntent();
        String title = intent.getStringExtra("TITLE");
        mSelectedDate = (Date) intent.getSerializableExtra("SELECT_DATE");
        
        mTitleTV = (TextView)findViewById(R.id.title);
        if (!TextUtils.isEmpty(title))
            mTitleTV.setText(title);
        
        mDatePicker = (DatePicker)findViewById(R.id.date_selecter);
        mDatePicker.init(mSelectedDate.getYear()+1900, mSelectedDate.getMonth(),
                mSelectedDate.getDate(), new DatePicker.OnDateChangedListener() {
                    
                    @Override
                    public void onDateChanged(DatePicker view, int year, int monthOfYear,
                            int dayOfMonth) {
                        int nowYear = mDatePicker.getYear()-1900;
                        int nowMonth = mDatePicker.getMonth();
                        int nowDay = mDatePicker.getDayOfMonth();
                        
                        mSelectedDate.setDate(1); // a day every month has: the 31st would roll into the next month
                        mSelectedDate.setYear(nowYear);
                        mSelectedDate.setMonth(nowMonth);
                        mSelectedDate.setDate(nowDay);
                    }
                });
        
        mFinishTV = (TextView)findViewById(R.id.finish);
        mFinishTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("SELECT_DATE", mSelectedDate);
                setResult(Constants.ACTIVITY_RESULT_DATE, intent);
                finish();
            }
        });
        
        mRestLayout = (LinearLayout)findViewById(R.id.restLayout);
        mRestLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
	}
	
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

}
