/*
 * Shows one type of list whose data and row views come from the host Activity, which onAttach
 * casts to CommonListFragmentDataProvider. The inner adapter asks that provider about mCurrentType
 * on every call. Refresh and load-more gestures on the XListView go to the provider's onRefresh
 * and onLoadMore. onNotifyDataChange, onLoadFinish and the empty-view methods update the list from
 * outside. The first automatic refresh starts once, either from onCreateView when the page is
 * visible or forced, or from setUserVisibleHint when the page later becomes visible.
 */
package com.renvovel.qikedou.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.util.LogUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.renvovel.qikedou.R;
import com.renvovel.qikedou.activity.view.MyBaseAdapter;
import com.renvovel.qikedou.activity.view.xlistview.XListView;

public class CommonListFragment extends Fragment {
    protected View mMainView;
    protected Context mContext;
    private XListView mListView = null;
    /**
     * List type read from the arguments and passed to every provider call, so one provider can
     * feed several of these fragments with different data.
     */
    private int mCurrentType = 0;
    /**
     * Bound to the looper of the thread that constructs the fragment. It is used only for the
     * delayed height change in onResume.
     */
    private Handler mHandler = new Handler();
    /**
     * The host Activity, or null if it does not implement the provider interface. Every use checks
     * for null.
     */
    private CommonListFragmentDataProvider mDataProviderListener;

    private MyFragmentListAdapter mListViewAdapter;
    /**
     * Set when the first automatic load is handled and never cleared, so a page that becomes
     * visible again or has its view rebuilt does not start another automatic refresh.
     */
    private boolean mHasLoadedOnce = false;
    private boolean mShowListDivider = true;
    private boolean mEnablePullLoad = true;
    private boolean mEnablePullRefresh = true;
    /**
     * When true, the first refresh starts in onCreateView even if this page is not the one
     * currently visible.
     */
    private boolean mForceLoadData = false;

    // 列表空状态显示层
    private RelativeLayout mEmptyContainer;
    private ImageView mEmptyImage;
    private TextView mEmptyText;
    /**
     * Last accepted empty-state text and image, which restoreEmptyView shows again. The starting
     * empty text and zero id fail the check in showEmptyView, so no empty layer is shown until a
     * valid pair has been passed in.
     */
    private String mCurEmptyText = "";
    private int mCurEmptyResId = 0;

    /**
     * Reads the provider's list for the current type on every call and never caches it, so getData
     * must return a non-null list. With no provider the count is 0, so the list never asks for a
     * row view.
     */
    public class MyFragmentListAdapter extends MyBaseAdapter {
        @Override
        public int getCount() {

            return CommonListFragment.this.mDataProviderListener == null ? 0 :
                    CommonListFragment.this.mDataProviderListener.getData(CommonListFragment.this.mCurrentType).size();
        }

        @Override
        public Object getItem(int position) {
            return CommonListFragment.this.mDataProviderListener == null ? null :
                    CommonListFragment.this.mDataProviderListener.getData(CommonListFragment.this.mCurrentType).get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Passes the fragment's XListView, not the parent argument, to the provider as the
            // parent view.
            return CommonListFragment.this.mDataProviderListener == null ? convertView :
                    CommonListFragment.this.mDataProviderListener.getView(CommonListFragment.this.mCurrentType,
                            CommonListFragment.this.mDataProviderListener.getData(CommonListFragment.this.mCurrentType).get(position), convertView, CommonListFragment.this.mListView);
        }

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // 获取当前列表类型
        Bundle myBundle = getArguments();
        // getArguments() must not be null here. Missing keys fall back to type 0, divider on, pull
        // load on, pull refresh on and forced load off.
        mCurrentType = myBundle.getInt("currentType");
        mShowListDivider = myBundle.getBoolean("showListDivider", true);
        mEnablePullLoad = myBundle.getBoolean("enablePullLoad", true);
        mEnablePullRefresh = myBundle.getBoolean("enablePullRefresh", true);
        mForceLoadData = myBundle.getBoolean("forceLoadData", false);

        // The application context, which outlives the Activity this fragment is attached to.
        mContext = activity.getApplicationContext();

        // If the Activity is not a provider, the cast fails and the field stays null. The list
        // then stays empty and its gestures do nothing.
        try {
            mDataProviderListener = (CommonListFragmentDataProvider)activity;
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
        LogUtils.d("currentType=" + mCurrentType + " onAttach");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.d("currentType=" + mCurrentType + " onCreate");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtils.d("currentType=" + mCurrentType + " onCreateView mShowListDivider=" + mShowListDivider);
        mMainView = inflater.inflate(R.layout.layout_common_xlistview_with_empty_tip2, container, false);

        // 初始化空状态视图
        mEmptyContainer = (RelativeLayout) mMainView.findViewById(R.id.empty_container);
        mEmptyImage = (ImageView) mMainView.findViewById(R.id.empty_image);
        mEmptyText = (TextView) mMainView.findViewById(R.id.empty_text);

        mListView = (XListView) mMainView.findViewById(R.id.xlistview);
        mListViewAdapter = new MyFragmentListAdapter();
        mListView.setAdapter(mListViewAdapter);
        if(mShowListDivider){
            // A one-pixel divider drawn from a color resource.
            mListView.setDivider(getResources().getDrawable(R.color.color_FFD7D7D7));
            mListView.setDividerHeight(1);
        } else {
            mListView.setDivider(null);
        }
        if(mEnablePullRefresh){
            mListView.setPullRefreshEnable(true);
        } else {
            mListView.setPullRefreshEnable(false);
        }

        if(mEnablePullLoad){
            mListView.setPullLoadEnable(true);
        } else {
            mListView.setPullLoadEnable(false);
        }

        mListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                if(mDataProviderListener != null){
                    mDataProviderListener.onRefresh(mCurrentType);
                }
            }

            @Override
            public void OnSearch() {

            }

            @Override
            public void onLoadMore() {
                if(mDataProviderListener != null){
                    mDataProviderListener.onLoadMore(mCurrentType);
                }
            }
        });
        // Pauses image loading while the list scrolls and while it flings.
        mListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));

        // The first refresh starts here only when pull refresh is on, the page is visible or
        // forced, and no load has been handled yet. Otherwise the empty layer is matched to the
        // current row count. For example, a hidden page with forceLoadData false does nothing here
        // and waits for setUserVisibleHint(true).
        if(mEnablePullRefresh){
            if(mForceLoadData || getUserVisibleHint()){
                if(!mHasLoadedOnce){
                    mListView.startRefresh(true);
                    mHasLoadedOnce = true;
                } else {
                    restoreEmptyView();
                }
            }
        } else {
            restoreEmptyView();
        }

        LogUtils.d("currentType=" + mCurrentType + " onCreateView getUserVisibleHint=true");
        return mMainView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // After 200 ms the container has been laid out, so its height is its real size rather than
        // the 0 it reports before layout. The list is then given exactly that height.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams layoutParams = mListView.getLayoutParams();
                RelativeLayout listViewContainer = (RelativeLayout) mMainView.findViewById(R.id.listView_container);
                LogUtils.d("listView_container height2=" +listViewContainer.getHeight());
                layoutParams.height = listViewContainer.getHeight();
                mListView.setLayoutParams(layoutParams);
            }
        }, 200);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // A pager may call this before onCreateView, while the views are still null. In that case
        // the first load is left to the getUserVisibleHint check in onCreateView.
        if(mListViewAdapter != null && mListView != null) {
            if (isVisibleToUser) {
                if(!mHasLoadedOnce){
                    if(mEnablePullRefresh) {
                        mListView.startRefresh(true);
                    }
                    // Marked as loaded even when pull refresh is off and no refresh started, so
                    // later visibility changes only update the empty layer.
                    mHasLoadedOnce = true;
                } else {
                    restoreEmptyView();
                }
            } else {
                if(mHasLoadedOnce){
                    restoreEmptyView();
                }
            }
        }
        LogUtils.d("currentType=" + mCurrentType + " setUserVisibleHint=" + isVisibleToUser);

        // super runs last, so getUserVisibleHint still reports the previous value while the checks
        // above run.
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Needs the adapter, so it is only called after onCreateView has built the views. It shows the
     * stored empty pair when there are no rows and hides the layer otherwise.
     */
    private void restoreEmptyView(){
        if(mListViewAdapter.getCount() <= 0) {
            showEmptyView(mCurEmptyText, mCurEmptyResId);
        } else {
            hideEmptyView();
        }
    }

    /**
     * Ends both the refresh state and the load-more state, whichever one was active, and records
     * the refresh time. It does nothing before the view exists.
     */
    public void onLoadFinish(){
        LogUtils.d("onLoadFinish currentType=" + mCurrentType);
        if(mListView != null) {
            mListView.stopRefresh();
            mListView.stopLoadMore();
            mListView.setRefreshTime();
        }
    }

    /**
     * Makes the list read the provider's data again. It leaves the empty layer unchanged, so
     * callers must show or hide it themselves.
     */
    public void onNotifyDataChange(){
        if(mListViewAdapter != null){
            mListViewAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Ignored unless the text is non-empty and resId is positive; for example, showEmptyView("No
     * data", 0) changes nothing. An accepted pair is also stored for restoreEmptyView. Does
     * nothing before the views exist.
     */
    public void showEmptyView(String text, int resId){
        if(mEmptyText != null && mEmptyContainer != null){
            if(!TextUtils.isEmpty(text) && resId > 0){
                mCurEmptyText = text;
                mCurEmptyResId = resId;
                mEmptyText.setText(text);
                mEmptyImage.setImageResource(resId);
                mEmptyContainer.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Hides the layer without clearing the stored pair, so restoreEmptyView can show it again
     * later.
     */
    public void hideEmptyView(){
        if(mEmptyContainer != null){
            mEmptyContainer.setVisibility(View.GONE);
        }
    }
}
