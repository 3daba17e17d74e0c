/*
 * Shows a splash image, then after two seconds asks FileUploader to check its upload token and
 * UserModel to pull user info. When the pull reports back, whether it succeeded or not, it opens
 * MainActivity and finishes. One handler both runs the delayed task and receives message 1, which
 * triggers the switch.
 */
package com.renvovel.qikedou.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.avos.avoscloud.AVException;
import com.renvovel.qikedou.R;
import com.renvovel.qikedou.model.BooleanResultCallback;
import com.renvovel.qikedou.model.UserModel;
import com.renvovel.qikedou.utils.FileUploader;

public class SplashActivity extends BaseActivity {
	private ImageView mImageView;
	
	public Handler mHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			if (msg.what == 1 && !isFinishing()){ // not when the user has left
				Intent intent = new Intent(SplashActivity.this,MainActivity.class);
				// FLAG_ACTIVITY_CLEAR_TOP clears any activities above an existing MainActivity in
				// the task.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				SplashActivity.this.finish();
			}
			return false;
		}
	});

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    	getActionBar().hide();
        setContentView(R.layout.activity_splash);
        mImageView = (ImageView)findViewById(R.id.splash_bg);
        mImageView.setImageResource(R.drawable.splash);
        
        // The thread only posts to mHandler, which is bound to the main thread, so the delayed
        // task itself runs on the main thread.
        new Thread(new Runnable(){
        	public void run() {
        		mHandler.postDelayed(new Runnable(){
        			public void run() {
        				// 获取上传凭证
        				FileUploader.getInstance().checkUploadToken(getApplication().getApplicationContext());
        				UserModel.getInstance().pullUserInfo(new BooleanResultCallback() {
	        				
	        				@Override
	        				public void result(boolean isSuccess, AVException e) {
	        					// Sent regardless of isSuccess, so a failed pull still moves on to
	        					// MainActivity.
	        					mHandler.sendEmptyMessage(1);
	        				}
	
        				});
        			}
        		}, 2000);
            }
        }).start();
    }
    
	public void onDestroy() {
		// Passing null removes every pending callback and message, including the 2000 ms task and
		// message 1.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
}
