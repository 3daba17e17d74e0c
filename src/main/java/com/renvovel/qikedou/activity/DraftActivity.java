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

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.renvovel.qikedou.R;
import com.renvovel.qikedou.activity.view.DraftLinearLayout;
import com.renvovel.qikedou.activity.view.MyBaseAdapter;
import com.renvovel.qikedou.activity.view.StoryLinearLayout;
import com.renvovel.qikedou.activity.view.xlistview.XListView;
import com.renvovel.qikedou.model.ListenStoryModel;
import com.renvovel.qikedou.model.subclass.LocalListenStoryClass;
import com.renvovel.qikedou.utils.AlertDialogResultCallack;
import com.renvovel.qikedou.utils.CommonFunction;

import java.util.ArrayList;

public class DraftActivity extends BaseActivity implements XListView.IXListViewListener{
	private XListView mListView;

	private ArrayList<LocalListenStoryClass> mStoryArray = new ArrayList<LocalListenStoryClass>();
	private StoryListAdapter mListViewAdapter;

	private Handler mHandler = new Handler();
	
    private TextView mDeleteTextView;

	@Override
	public void OnSearch() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_draft);
		
		LinearLayout backLayout = (LinearLayout)findViewById(R.id.back_button);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

		// 绑定Layout里面的ListView
		mListView = (XListView) findViewById(R.id.xlistview);
		mListViewAdapter = new StoryListAdapter(this);
		mListView.setAdapter(mListViewAdapter);
		// 设置XListView的监听事件
		mListView.setXListViewListener(this);
		mListView.setPullLoadEnable(false);
		mListView.setPullRefreshEnable(false);
		mListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(),
                true, true));
        
        mDeleteTextView = (TextView)findViewById(R.id.deleteTextView);
        mDeleteTextView.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                CommonFunction.showDialog(DraftActivity.this,
                        DraftActivity.this.getString(R.string.clear_tip), "", "", "",
                        new AlertDialogResultCallack() {

                            @Override
                            public void ok() {
                                ListenStoryModel.getInstance().clearLocal();
                                DraftActivity.this.mStoryArray.clear();
                                DraftActivity.this.mListViewAdapter.notifyDataSetChanged();
                                
                                if (DraftActivity.this.mStoryArray.isEmpty()) {
                                    getEmptyViewHelper().update(getString(R.string.clear_tip),
                                            R.drawable.empty_tip);
                                    getEmptyViewHelper().showEmptyView(true);
                                } else {
                                    DraftActivity.this.mListViewAdapter.notifyDataSetChanged();
                                }
                            }

                            @Override
                            public void cannel() {
                            }
                        });
     
            }
        });
        
        mStoryArray = ListenStoryModel.getInstance().getAllLocal();
        if (mStoryArray.isEmpty()) {
            getEmptyViewHelper().update(getString(R.string.not_publish_tip),
                    R.drawable.empty_tip);
            getEmptyViewHelper().showEmptyView(true);
        } else {
            mListViewAdapter.notifyDataSetChanged();
        }
        
        setBroadcastListener(new OnBroadcastListener() {

            @Override
            public ArrayList<IntentFilter> listener() {
                ArrayList<IntentFilter> intentFilters = new ArrayList<IntentFilter>();

                // 新建
                IntentFilter myIntentFilter = new IntentFilter();
                myIntentFilter.addAction("com.renvovel.qikedou.model.ACTION_DELETE_LOCAL");
                intentFilters.add(myIntentFilter);

                return intentFilters;
            }

            @Override
            public void onReceive(Context context, Intent intent) {
                if ("com.renvovel.qikedou.model.ACTION_DELETE_LOCAL".equals(intent.getAction())) {
                    int storyId = intent.getIntExtra("STORY_ID", -1);
                    for (LocalListenStoryClass localListenStoryClass : mStoryArray) {
                        if (storyId == localListenStoryClass.getId()) {
                            mStoryArray.remove(localListenStoryClass);
                            break;
                        }
                    }
                    mListViewAdapter.notifyDataSetChanged();
                    
                    return;
                }
            }
        });
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	@Override
    public void onRefresh() {
    }

    @Override
    public void onLoadMore() {
    }

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
    public void onResume() {
        super.onResume();
        mStoryArray = ListenStoryModel.getInstance().getAllLocal();
        mListViewAdapter.notifyDataSetChanged();

        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams parms = mListView.getLayoutParams();
                LinearLayout listView_container = (LinearLayout) findViewById(R.id.listView_container);
                parms.height = listView_container.getHeight();
                mListView.setLayoutParams(parms);
            }
        }, 200);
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
            DraftLinearLayout linearLayout = null;

            if (convertView == null) {
                linearLayout = new DraftLinearLayout(DraftActivity.this);
            } else {
                if (convertView instanceof StoryLinearLayout) {
                    linearLayout = (DraftLinearLayout) convertView;
                } else {
                    linearLayout = new DraftLinearLayout(DraftActivity.this);
                }
            }

            linearLayout.setParentView(mListView);
            linearLayout.setInfo(mStoryArray.get(position));
            return linearLayout;
        }
    }
}
