package com.renvovel.qikedou.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvovel.qikedou.MainApplication;
import com.renvovel.qikedou.R;

// 关于我们：应用名、版本号和介绍
public class AboutActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        LinearLayout backLayout = (LinearLayout) findViewById(R.id.back_button);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        TextView versionTV = (TextView) findViewById(R.id.versioNameTV);
        versionTV.setText("V" + MainApplication.APP_VERSION);
    }
}
