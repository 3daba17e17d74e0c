/*
 * Lists published stories in a pull-to-refresh XListView, paging by an offset that grows with each
 * loaded batch. onRefresh and onLoadMore both go through loadData, which resets the offset on
 * refresh and asks ListenStoryModel for the next batch. Its callback replaces or appends to
 * mStoryArray and mStoryMap, shows an empty view when nothing is listed, and calls onLoad to
 * redraw the list and end its loading state. Broadcasts about likes, comments and play state only
 * redraw the list. Back must be pressed twice within two seconds to leave.
 */
package com.renvovel.qikedou.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.avos.avoscloud.AVException;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.renvovel.qikedou.R;
import com.renvovel.qikedou.activity.view.MyBaseAdapter;
import com.renvovel.qikedou.activity.view.StoryLinearLayout;
import com.renvovel.qikedou.activity.view.xlistview.XListView;
import com.renvovel.qikedou.model.ArrayListResultCallback;
import com.renvovel.qikedou.model.ListenStoryModel;
import com.renvovel.qikedou.model.UMSocialManager;
import com.renvovel.qikedou.model.UserModel;
import com.renvovel.qikedou.model.subclass.ListenStoryClass;

import java.util.ArrayList;
import java.util.HashMap;

public class StorySquareActivity extends BaseActivity
		implements XListView.IXListViewListener {

	private XListView mListView;
	private StoryListAdapter mListViewAdapter;
	/**
	 * Offset of the next batch, equal to the number of stories received since the last refresh;
	 * after batches of 10 and 10 it is 20, and a refresh resets it to 0.
	 */
	private int mCurrentCount = 0;
	/**
	 * Filled alongside mStoryArray and cleared with it on refresh; a repeated object id replaces
	 * the map entry but adds a second array row.
	 */
	private HashMap<String, ListenStoryClass> mStoryMap = new HashMap<String, ListenStoryClass>();
	private ArrayList<ListenStoryClass> mStoryArray = new ArrayList<ListenStoryClass>();
	/**
	 * Time of the last back press that showed the exit toast; its starting value of 0 means the
	 * first press always shows the toast.
	 */
	private long mLastBackTime = 0;
	private ImageView mPublishImageView;
	private Handler mHandler = new Handler();
	/**
	 * Passed to the model's first fetch and cleared after loadData's first call, so only the first
	 * request sends true.
	 */
	private boolean mFirstGetData = true;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_storysquare);
		
		mListView = (XListView) findViewById(R.id.xlistview);
		mListViewAdapter = new StoryListAdapter(this);
		mListView.setAdapter(mListViewAdapter);
		mListView.setXListViewListener(this);
		// Pauses image loading while the list scrolls and while it flings.
		mListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));
		// 进入界面马上刷新数据
		mListView.startRefresh(true);
	
		mPublishImageView = (ImageView)findViewById(R.id.publishImageView);
		mPublishImageView.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Checked on each click, so once a child has been added the same button opens
				// PublishActivity instead of LoginActivity.
				if (!UserModel.getInstance().hasAddChild()){
					startActivity(new Intent(StorySquareActivity.this,LoginActivity.class));
				}else{
					startActivity(new Intent(StorySquareActivity.this,PublishActivity.class));
				}
			}
			
		});
		
		setBroadcastListener(new OnBroadcastListener() {
			@Override
			public ArrayList<IntentFilter> listener() {
				ArrayList<IntentFilter> intentFilters = new ArrayList<IntentFilter>();
				IntentFilter myIntentFilter = new IntentFilter();
				myIntentFilter.addAction("com.renvovel.qikedou.model.ACTION_GET_LIKES");
				myIntentFilter.addAction("com.renvovel.qikedou.model.ACTION_GET_COMMENTS");
				myIntentFilter.addAction("com.renvovel.qikedou.model.ACTION_UPDATE_PLAYSTATE");
				intentFilters.add(myIntentFilter);
				return intentFilters;
			}
			
			@Override
			public void onReceive(Context context, Intent intent) {
				// All three actions are handled the same way: notifyDataSetChanged rebinds the
				// visible rows so they show the changed state.
				if ("com.renvovel.qikedou.model.ACTION_GET_LIKES".equals(intent.getAction())) {
					mListViewAdapter.notifyDataSetChanged();
				} else if ("com.renvovel.qikedou.model.ACTION_GET_COMMENTS".equals(intent.getAction())) {
					mListViewAdapter.notifyDataSetChanged();
				} else if ("com.renvovel.qikedou.model.ACTION_UPDATE_PLAYSTATE".equals(intent.getAction())) {
					mListViewAdapter.notifyDataSetChanged();
				}
			}
		});
		// 初始化分享
		UMSocialManager.getInstance().init(this);
	}
	
	public void OnSearch() {
	}

    protected void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode,resultCode,data);
       /**使用SSO授权必须添加如下代码 */
       UMSocialManager.getInstance().ssoHandlerShareCallback(requestCode, resultCode, data);
    }
    
	public class StoryListAdapter extends MyBaseAdapter {
		
		public StoryListAdapter(Context context) {
		}

		@Override
		public int getCount() {
			return mStoryArray.size();
		}

		@Override
		public Object getItem(int position) {
			return mStoryArray.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses convertView only when it is a StoryLinearLayout and otherwise builds a new one;
		 * each bind resets the parent list and the story shown.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			StoryLinearLayout linearLayout;
			if(convertView==null){
				linearLayout  = new StoryLinearLayout(StorySquareActivity.this);
			}else if(convertView instanceof StoryLinearLayout){
				linearLayout  = (StoryLinearLayout)convertView;
			}else{
				linearLayout  = new StoryLinearLayout(StorySquareActivity.this);
			}
			linearLayout.setParentView(mListView);
			linearLayout.setInfo(mStoryArray.get(position),false);
			return linearLayout;
		}
		
		
		/**
		 * Rebinds only the visible row whose story has storyId. Child views are counted from the
		 * first visible position, so list position i is child i - start; with first visible 5 and
		 * a match at 7, child 2 is rebound. The loop stops at the first match.
		 */
		private void updateSingleRow(String storyId) {
			if (mListView.getCount()> 0) {
				int start = mListView.getFirstVisiblePosition();
				int j = mListView.getLastVisiblePosition();
				for(int i=start;i<=j;i++) {
					ListenStoryClass story = (ListenStoryClass) mListView.getItemAtPosition(i);
					if (story != null && story.getObjectId().equals(storyId)) {
						View view = mListView.getChildAt(i - start);
						this.getView(i, view, mListView);
						break;
					}
				}
			}
		}
	}

	private void loadData(final boolean isRefresh) {
		if (isRefresh){
			mCurrentCount = 0;
		}
		// mCurrentCount is read at call time, so a refresh, having just set it to 0, asks for the
		// first batch.
		ListenStoryModel.getInstance().getData(mFirstGetData, 1, false, true, mCurrentCount, new ArrayListResultCallback<ListenStoryClass>() {

			@Override
			public void result(ArrayList<ListenStoryClass> result, AVException e) {
				// On an error or a null result both collections keep their contents, so a failed
				// refresh or load-more leaves the loaded stories on screen.
				if (e != null || result == null){
					
				}else{
					if (isRefresh){
						mStoryArray.clear();
						mStoryMap.clear();
					}
					for (ListenStoryClass aStory:result){
						mStoryArray.add(aStory);
						mStoryMap.put(aStory.getObjectId(), aStory);
					}
					mCurrentCount += result.size();
				}
				// The empty view appears only when nothing is listed: an error gives the
				// load-error tip, otherwise the not-published tip. A failure while stories are
				// already shown keeps the list visible.
				if (mStoryArray.isEmpty()){
					if (e != null){
						getEmptyViewHelper().update(getString(R.string.getdata_error_empty_tip), R.drawable.empty_tip);
						getEmptyViewHelper().showEmptyView(true);
					}else if (e == null){
						getEmptyViewHelper().update(getString(R.string.not_publish_tip), R.drawable.empty_tip);
						getEmptyViewHelper().showEmptyView(true);
					}
				}else{
					getEmptyViewHelper().showEmptyView(false);
				}
				// Runs on every outcome, so the refresh and load-more indicators always stop.
				onLoad();
			}
			
		});
		// Cleared as soon as the request is made rather than in the callback, so a second load
		// started before the first returns already passes false.
		mFirstGetData = false;
	}
	
	private void onLoad() {
		mListViewAdapter.notifyDataSetChanged();
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime();
	}
	
	@Override
	public void onLoadMore() {
		loadData(false);
	}

	@Override
	public void onRefresh() {
		loadData(true);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	public void onResume(){
		super.onResume();

		// After 200 ms, sets the list height to the measured height of listView_container. The
		// delay gives layout time to measure the container, because getHeight returns 0 before
		// layout.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				ViewGroup.LayoutParams params = mListView.getLayoutParams();
				LinearLayout listView_container = (LinearLayout)findViewById(R.id.listView_container);
				params.height = listView_container.getHeight();
				mListView.setLayoutParams(params);
			}
		}, 200);
	}
	
	public void onBackPressed() {
		// A first press, or any press more than 2000 ms after the last toast, only shows the toast
		// and restarts the window; a press within 2000 ms leaves. For presses at 10000 and 11500
		// ms, the first shows the toast and the second exits.
		if (System.currentTimeMillis() - mLastBackTime > 2000) {
			Toast.makeText(getApplicationContext(),getString(R.string.exit), Toast.LENGTH_SHORT).show();
			mLastBackTime = System.currentTimeMillis();
		} else {
			super.onBackPressed();
		}
	}

}
