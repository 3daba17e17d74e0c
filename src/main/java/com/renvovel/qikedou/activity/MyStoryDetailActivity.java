/*
 * Shows one story, fetched by the "STORY_ID" extra of the launching intent, inside a scroll view.
 * onCreate registers a receiver for like and comment broadcasts, wires the back button, starts the
 * fetch and initialises the share manager. The fetch callback stores the story and builds its
 * StoryLinearLayout; later broadcasts naming the same story ID redraw that layout. Share results
 * come back through onActivityResult and are handed to the share manager.
 */
package com.renvovel.qikedou.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.renvovel.qikedou.R;
import com.renvovel.qikedou.activity.view.StoryLinearLayout;
import com.renvovel.qikedou.model.AVObjectResultCallback;
import com.renvovel.qikedou.model.ListenStoryModel;
import com.renvovel.qikedou.model.UMSocialManager;
import com.renvovel.qikedou.model.subclass.ListenStoryClass;
import com.renvovel.qikedou.utils.AlertDialogResultCallack;
import com.renvovel.qikedou.utils.CommonFunction;

import java.util.ArrayList;

public class MyStoryDetailActivity extends BaseActivity{
	private ScrollView mContentLayout;
	/**
	 * Stays null until pullData succeeds, and is built right after mListenStoryInfo is set in the
	 * same callback.
	 */
	private StoryLinearLayout mStoryLinearLayout = null;
	private ListenStoryClass mListenStoryInfo = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_story_detail);
		mContentLayout = (ScrollView) findViewById(R.id.contentLayout);

		setBroadcastListener(new OnBroadcastListener() {
			@Override
			public ArrayList<IntentFilter> listener() {
				ArrayList<IntentFilter> intentFilters = new ArrayList<>();
				IntentFilter myIntentFilter = new IntentFilter();
				myIntentFilter.addAction("com.renvovel.qikedou.model.ACTION_GET_LIKES");
				myIntentFilter.addAction("com.renvovel.qikedou.model.ACTION_GET_COMMENTS");
				intentFilters.add(myIntentFilter);
				return intentFilters;
			}

			@Override
			public void onReceive(Context context, Intent intent) {
				if ("com.renvovel.qikedou.model.ACTION_GET_LIKES".equals(intent.getAction()) || "com.renvovel.qikedou.model.ACTION_GET_COMMENTS".equals(intent.getAction())) {
					String storyID = intent.getStringExtra("STORY_ID");
					// Broadcasts for other stories, or ones arriving before the fetch finishes,
					// are ignored; the null check on mListenStoryInfo also keeps
					// mStoryLinearLayout from being used before it exists.
					if (mListenStoryInfo != null && mListenStoryInfo.getObjectId().equals(storyID)) {
						// 刷新点赞和评论
						mStoryLinearLayout.setInfo(mListenStoryInfo, true);
					}
				}
			}
		});
		
		LinearLayout backLayout = (LinearLayout)findViewById(R.id.back_button);
		backLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		// The same "STORY_ID" key is read here and from the broadcasts, so the receiver's match
		// depends on both using it.
		pullData(getIntent().getStringExtra("STORY_ID"));
		
		// 初始化
		UMSocialManager.getInstance().init(this);
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Lets the share manager finish a share that returned a result to this activity.
		UMSocialManager.getInstance().ssoHandlerShareCallback(requestCode, resultCode, data);
	}
	
	private void pullData(String storyID) {
		// The loading indicator is hidden first in the callback, whatever the outcome.
		showLoading("");
		ListenStoryModel.getInstance().getDataById(storyID,
				new AVObjectResultCallback<ListenStoryClass>() {
					@Override
					public void result(AVObject data, AVException e) {
						hideLoading();
						if (e == null && data != null) {
							mListenStoryInfo = (ListenStoryClass)data;
							mStoryLinearLayout = new StoryLinearLayout(MyStoryDetailActivity.this);
							mStoryLinearLayout.setInfo(mListenStoryInfo, true);
							mContentLayout.addView(mStoryLinearLayout);
						} else {
							// On an error or missing data, both dialog buttons leave the screen,
							// so an empty detail view is never left open.
							CommonFunction.showTipDialogError(MyStoryDetailActivity.this, "", CommonFunction.getErrorMsg(e), new AlertDialogResultCallack() {
								
								@Override
								public void cannel() {
									onBackPressed();
								}
								
								@Override
								public void ok() {
									onBackPressed();
								}
							});
						}
					}
				});
	}
}
