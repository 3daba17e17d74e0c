/*
 * Shows either the user's own story list or a login prompt, depending on whether UserModel reports
 * that a child has been added, and switches between the two when login, logout and publish
 * broadcasts arrive. Pull-to-refresh and load-more on the XListView both go through loadData,
 * whose callback rebuilds or extends mStoryArray, the adapter's backing list, and records a date
 * header for each story. mStoryArray holds one marker String at index 0 followed by
 * ListenStoryClass entries. After each load, onLoad redraws the list and ends the refresh and
 * load-more animations.
 */
package com.renvovel.qikedou.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.avos.avoscloud.AVException;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.renvovel.qikedou.R;
import com.renvovel.qikedou.activity.view.MyBaseAdapter;
import com.renvovel.qikedou.activity.view.MyStoryLinearLayout;
import com.renvovel.qikedou.activity.view.MyStoryTopLinearLayout;
import com.renvovel.qikedou.activity.view.StoryLinearLayout;
import com.renvovel.qikedou.activity.view.xlistview.XListView;
import com.renvovel.qikedou.model.ArrayListResultCallback;
import com.renvovel.qikedou.model.ListenStoryModel;
import com.renvovel.qikedou.model.UserModel;
import com.renvovel.qikedou.model.subclass.ListenStoryClass;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class MyStoryActivity extends BaseActivity implements
		XListView.IXListViewListener{

	/**
	 * Number of stories fetched so far, passed as the offset for the next page and reset to 0 on
	 * refresh.
	 */
	private int mCurrentCount = 0;
	private LinearLayout mLoginContainer;
	private TextView mLoginTV;
	private LinearLayout mListViewContainer;
	private XListView mListView;
	private StoryListAdapter mListViewAdapter;
	
	/**
	 * Marker put at index 0 of mStoryArray; the adapter draws any String entry as the top row
	 * instead of a story.
	 */
	private final String TOP_LIINEAROUT = "TOP_LIINEAROUT";
	public class GroupDate{
		public int year, month, day;
		public GroupDate(int year, int month, int day) {
			this.year = year;
			this.month = month;
			this.day = day;
		}
	}
	/**
	 * Stories by object id; this class only fills and clears it.
	 */
	private HashMap<String, Object> mStoryMap = new HashMap<String, Object>();
	private ArrayList<Object> mStoryArray = new ArrayList<Object>();
	/**
	 * Days already given a header, in load order; createGroupInfo scans it to decide whether a
	 * story starts a new day.
	 */
	public ArrayList<GroupDate> mStoryDateGroupArray = new ArrayList<GroupDate>();
	/**
	 * Story object id to its header date, or null when an earlier story already used that day.
	 */
	public HashMap<String, GroupDate> mStoryGroupNameMap = new HashMap<String, GroupDate>();
	
	// 双击后退
	private long mLastBackTime = 0;
	
	private Handler mHandler = new Handler();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mystory);

		mLoginContainer = (LinearLayout) findViewById(R.id.login_container);
		mListViewContainer = (LinearLayout) findViewById(R.id.listView_container);
		
		mLoginTV = (TextView) findViewById(R.id.login_textView);
		mLoginTV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MyStoryActivity.this, LoginActivity.class));
			}
		});
		
		mListView = (XListView) findViewById(R.id.xlistview);
		mListViewAdapter = new StoryListAdapter(this);
		mListView.setAdapter(mListViewAdapter);
		mListView.setXListViewListener(this);
		mListView.setDividerHeight(0);
		mListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader
				.getInstance(), true, true));
		
		// Picks the first screen; the broadcast listener below repeats the same check later.
		if (!UserModel.getInstance().hasAddChild()) {
			showLoginContainer();
		} else {
			showStoryList();
		}
		
		// 设置监听器
		setBroadcastListener(new OnBroadcastListener() {
			@Override
			public ArrayList<IntentFilter> listener() {
				ArrayList<IntentFilter> intentFilters = new ArrayList<>();
				IntentFilter myIntentFilter = new IntentFilter();
				myIntentFilter.addAction("com.renvovel.qikedou.model.ACTION_PULLED_USERINFO");
				myIntentFilter.addAction("com.renvovel.qikedou.model.ACTION_LOGOUT");
				myIntentFilter.addAction("com.renvovel.qikedou.model.ACTION_PUBLISH_NEW");
				intentFilters.add(myIntentFilter);
				return intentFilters;
			}

			@Override
			public void onReceive(Context context, Intent intent) {
				// A pulled user info re-checks for a child, logout always shows the prompt, and a
				// new publish only refreshes when the list is already allowed.
				if ("com.renvovel.qikedou.model.ACTION_PULLED_USERINFO".equals(intent.getAction())) {
					if (UserModel.getInstance().hasAddChild()) {
						showStoryList();
					} else {
						showLoginContainer();
					}
				} else if ("com.renvovel.qikedou.model.ACTION_LOGOUT".equals(intent.getAction())) {
					showLoginContainer();
				} else if ("com.renvovel.qikedou.model.ACTION_PUBLISH_NEW".equals(intent.getAction())) {
					if (UserModel.getInstance().hasAddChild()) {
						showStoryList();
					}
				} 
			}
		});
	}

	private void showStoryList() {
		mLoginContainer.setVisibility(View.GONE);
		mListViewContainer.setVisibility(View.VISIBLE);
		// The login prompt is hidden first, so the list is visible while it refreshes.
		mListView.startRefresh(true);
	}
	
	private void showLoginContainer() {
		mLoginContainer.setVisibility(View.VISIBLE);
		mListViewContainer.setVisibility(View.GONE);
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

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LinearLayout layout = null;
			Object object = mStoryArray.get(position);
			// Only the top marker is a String; every other entry is treated as a ListenStoryClass.
			if (object instanceof String) {
				MyStoryTopLinearLayout myTopLinearLayout;
				if (convertView == null) {
					myTopLinearLayout = new MyStoryTopLinearLayout(MyStoryActivity.this);
					layout = myTopLinearLayout;
				} else if (convertView instanceof MyStoryTopLinearLayout) {
					myTopLinearLayout = (MyStoryTopLinearLayout)convertView;
					layout = (LinearLayout) convertView;
				} else {
					myTopLinearLayout = new MyStoryTopLinearLayout(MyStoryActivity.this);
					layout = myTopLinearLayout;
				}
				myTopLinearLayout.setParentView(mListView);
				myTopLinearLayout.setInfo();
			} else {
				MyStoryLinearLayout myStoryLinearLayout;
				if (convertView == null) {
					myStoryLinearLayout = new MyStoryLinearLayout(MyStoryActivity.this);
					layout = myStoryLinearLayout;
				} else if (convertView instanceof StoryLinearLayout) {
					myStoryLinearLayout = (MyStoryLinearLayout)convertView;
					layout = (LinearLayout) convertView;
				} else {
					myStoryLinearLayout = new MyStoryLinearLayout(MyStoryActivity.this);
					layout = myStoryLinearLayout;
				}
				myStoryLinearLayout.setParentView(mListView);
				// A null group date from the map means this row gets no day header.
				myStoryLinearLayout.setInfo((ListenStoryClass)mStoryArray.get(position), mStoryGroupNameMap.get(((ListenStoryClass)mStoryArray.get(position)).getObjectId()));
			}
			
			return layout;
		}


	}

	// 按更新日期分组,同一天只在第一条记录上显示分组
	private void createGroupInfo(ListenStoryClass listenStoryClass) {
		Date updateDate = listenStoryClass.getUpdatedAt();
		// getYear and getMonth are offset (from 1900, and 0-based), but dates are only compared
		// with each other, so the offsets cancel out.
		GroupDate groupDateIterm = new GroupDate(updateDate.getYear(), updateDate.getMonth(), updateDate.getDate());
		boolean isExist = false;
		// Linear scan; for example, two stories updated on the same day give the first a GroupDate
		// and the second null.
		for (GroupDate date : mStoryDateGroupArray) {
			if (date.year == groupDateIterm.year && date.month == groupDateIterm.month && date.day == groupDateIterm.day) {
				isExist = true;
				break;
			}
		}
		if (isExist) {
			mStoryGroupNameMap.put(listenStoryClass.getObjectId(), null);
		} else {
			mStoryDateGroupArray.add(groupDateIterm);
			mStoryGroupNameMap.put(listenStoryClass.getObjectId(), groupDateIterm);
		}
	}
	
	private boolean mFirstGetData = true;
	
	/**
	 * The three literal flags and -2 are passed through unchanged; only the offset and the
	 * first-call flag vary between calls.
	 */
	private void loadData(final boolean isRefresh) {
		if (isRefresh) {
			mCurrentCount = 0;
		}
		ListenStoryModel.getInstance().getData(mFirstGetData, -2, true, false, mCurrentCount, new ArrayListResultCallback<ListenStoryClass>() {
			@Override
			public void result(ArrayList<ListenStoryClass> result, AVException e) {
				// On an error or a null result the current list is left as it is, and only the
				// empty-view choice below runs.
				if (e == null && null != result) {
					if (isRefresh) {
						mStoryArray.clear();
						mStoryMap.clear();
						mStoryDateGroupArray.clear();
						mStoryGroupNameMap.clear();
						// The marker is added only for a non-empty page, so an empty refresh
						// leaves the list empty and lets the empty tip show.
						if (result.size() > 0) {
							mStoryArray.add(TOP_LIINEAROUT);
						}
					}
					for (ListenStoryClass listenStoryClass : result) {
						createGroupInfo(listenStoryClass);
						mStoryArray.add(listenStoryClass);
						mStoryMap.put(listenStoryClass.getObjectId(),
								listenStoryClass);
					}
					// For example, a page of 20 after a refresh makes the next load-more ask from
					// offset 20.
					mCurrentCount += result.size();
				}
				// With nothing loaded, an error shows the error tip and success shows the
				// not-published tip; if earlier items remain after a failed load-more, the empty
				// view stays hidden.
				if (mStoryArray.isEmpty()) {
					if (e != null) {
						getEmptyViewHelper().update(getString(R.string.getdata_error_empty_tip),
								R.drawable.empty_tip);
						getEmptyViewHelper().showEmptyView(true);
					} else if (e == null){
						getEmptyViewHelper().update(getString(R.string.not_publish_tip),
								R.drawable.empty_tip);
						getEmptyViewHelper().showEmptyView(true);
					}
				} else {
					getEmptyViewHelper().showEmptyView(false);
				}
				
				// Runs on success and failure alike, so the refresh and load-more indicators
				// always stop.
				onLoad();
			}
		});
		// Set right after the request is issued, not in the callback, so only the first call
		// passes true.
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

	/**
	 * Required by the listener interface; search does nothing here.
	 */
	@Override
	public void OnSearch() {

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// 延迟将列表高度设为容器高度
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				ViewGroup.LayoutParams params = mListView.getLayoutParams();
				LinearLayout listView_container = (LinearLayout) findViewById(R.id.listView_container);
				params.height = listView_container.getHeight();
				mListView.setLayoutParams(params);
			}
		}, 200);
	}
	
	@Override
	public void onBackPressed() {
		// The first press, or one more than 2000 ms after the last toast, only warns; a second
		// press within that window exits.
		if ((System.currentTimeMillis() - mLastBackTime) > 2000) {
			 Toast.makeText(getApplicationContext(), getString(R.string.exit),
					 Toast.LENGTH_SHORT).show();
			 mLastBackTime = System.currentTimeMillis();
		} else {
			super.onBackPressed();
		}
	}
}
