/*
 * Signs a user in with a phone number and an SMS code. Tapping the code button asks UserModel to
 * send a code and starts a 60-second countdown driven by delayed Handler messages, which updates
 * the button label once per second and blocks resending until it ends. A pending message of type 0
 * marks a running countdown, and the phone watcher checks it before it re-enables the button.
 * Login is enabled when the phone has at least 6 characters and a code is typed. After a
 * successful login the screen closes and, if the user has not yet added a child, opens
 * EditChildInfoActivity.
 */
package com.renvovel.qikedou.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.avos.avoscloud.AVException;
import com.lidroid.xutils.util.LogUtils;
import com.renvovel.qikedou.R;
import com.renvovel.qikedou.model.BooleanResultCallback;
import com.renvovel.qikedou.model.UserModel;
import com.renvovel.qikedou.utils.CommonFunction;

public class LoginActivity extends BaseActivity {
    private String mPhoneNumber = "";
    private TextView mGetSmsCodeTV;
    private EditText mSmsCodeET;
    private TextView mLoginTV;
    /**
     * Countdown length in seconds, one second per Handler message.
     */
    private final int COUNT = 60;
    /**
     * Minimum trimmed phone length for both the code button and the login button.
     */
    private final int MIN_PHONE_LENGTH = 6;
    /**
     * Seconds left in the current countdown; only the click handler resets it and only
     * handleMessage decrements it.
     */
    private int mCurrentSecond = COUNT;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_user_login);
        LinearLayout backLayout = (LinearLayout) findViewById(R.id.back_button);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        final EditText phoneET = (EditText) findViewById(R.id.phoneNumber_editText);
        mGetSmsCodeTV = (TextView) findViewById(R.id.getSmsCode_textView);
        mGetSmsCodeTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restarts the countdown at 60 and disables the button at once, so a second tap
                // cannot send another code before it ends.
                mCurrentSecond = COUNT;
                enableGetSmsTV(false);
                mGetSmsCodeTV.setText(getString(R.string.send_smsCode_again, mCurrentSecond));
                // The first tick comes one second later and shows 59; each tick posts the next one
                // until the count reaches 0.
                mHandler.sendEmptyMessageDelayed(0, 1000);
                // The request runs whatever its outcome; the result is only logged, and the
                // countdown goes on either way.
                UserModel.getInstance().getSmsCode(mPhoneNumber, new BooleanResultCallback() {
                    @Override
                    public void result(boolean result, AVException e) {
                        if (result) {
                            LogUtils.d("发送验证码成功");
                        } else {

                            LogUtils.d("发送验证码失败 errcode:" + e.getCode() + " errmsg:" + e.getMessage());
                        }
                    }
                });
            }
        });
        phoneET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Stored trimmed, so the length checks and the login call use the same value.
                mPhoneNumber = phoneET.getText().toString().trim();
                enableGetSmsTV(mPhoneNumber.length() >= MIN_PHONE_LENGTH && !mHandler.hasMessages(0) ? true : false); // not during the countdown
                enableLoginTV(canEnableLoginTV());
            }
        });
        mSmsCodeET = (EditText) findViewById(R.id.password_editText);
        mSmsCodeET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                enableLoginTV(canEnableLoginTV());
            }
        });
        mLoginTV = (TextView) findViewById(R.id.login_textView);
        mLoginTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading(getString(R.string.logining));
                // Sends the stored phone number and the trimmed code.
                UserModel.getInstance().login(mPhoneNumber, mSmsCodeET.getText().toString().trim(), new BooleanResultCallback() {
                    @Override
                    public void result(boolean result, AVException e) {
                        hideLoading();
                        // Success is judged by the exception being null; the boolean result is not
                        // read.
                        if (e == null) {
                            finish();
                            // The child screen is started after finish(), so the back button from
                            // it does not return to login.
                            if (!UserModel.getInstance().hasAddChild()) {
                                startActivity(new Intent(LoginActivity.this, EditChildInfoActivity.class));
                            }
                        } else {
                            CommonFunction.showTipDialogError(LoginActivity.this, getString(R.string.login_failed));

                        }
                    }
                });

            }
        });
        TextView protocolTV = (TextView) findViewById(R.id.protocol_textView);
        protocolTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginActivity.this, UserAccordInfo.class));
            }
        });
    }

    private boolean canEnableLoginTV() {

        // Any non-blank code is enough; its length is not checked.
        return mPhoneNumber.length() >= MIN_PHONE_LENGTH && mSmsCodeET.getText().toString().trim().length() > 0;
    }

    private void enableLoginTV(boolean enable) {
        if (enable) {
            mLoginTV.setEnabled(true);
            mLoginTV.setTextColor(getResources().getColor(R.color.color_FFFFFFFF));
        } else {
            mLoginTV.setEnabled(false);
            mLoginTV.setTextColor(getResources().getColor(R.color.color_99FFFFFF));
        }
    }

    private void enableGetSmsTV(boolean enable) {
        if (enable) {
            mGetSmsCodeTV.setEnabled(true);
            mGetSmsCodeTV.setTextColor(getResources().getColor(R.color.color_FFFFFFFF));
        } else {
            mGetSmsCodeTV.setEnabled(false);
            mGetSmsCodeTV.setTextColor(getResources().getColor(R.color.color_99FFFFFF));
        }
    }

    @Override
    public void onDestroy() {
        mHandler.removeCallbacksAndMessages(null); // the countdown ends with the screen
        super.onDestroy();
    }

    /**
     * Created while the activity is built on the main thread, so its messages run there and can
     * touch the views.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 0) {

                // After 60 ticks the count hits 0: the label returns to its default, and the
                // button is enabled only if the phone is still long enough.
                mCurrentSecond--;
                if (mCurrentSecond <= 0) {
                    mGetSmsCodeTV.setText(getString(R.string.get_sms_code));
                    if (mPhoneNumber.length() >= MIN_PHONE_LENGTH) {
                        enableGetSmsTV(true);
                    } else {
                        enableGetSmsTV(false);
                    }
                } else {
                    mGetSmsCodeTV.setText(getString(R.string.send_smsCode_again, mCurrentSecond));
                    // Posting the next tick only in this branch ends the chain at 0, so
                    // hasMessages(0) turns false once the countdown is over.
                    mHandler.sendEmptyMessageDelayed(0, 1000);
                }
            }
            // Returning false lets the Handler's own handleMessage run as well after this
            // callback.
            return false;
        }
    });
}
