package com.renvovel.qikedou.activity.view.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.renvovel.qikedou.R;

import java.text.SimpleDateFormat;
import java.util.Date;

// 带下拉刷新头部和加载更多尾部的ListView
public class XListView extends ListView implements AbsListView.OnScrollListener {
    private static final float OFFSET_RADIO = 1.8f;            // 下拉距离与头部增高的比例
    private static final int   STATE_NORMAL = 0;
    private static final int   STATE_READY = 1;
    private static final int   STATE_REFRESHING = 2;

    private float mLastY = -1;
    private OnScrollListener mScrollListener = null;
    private IXListViewListener mListViewListener = null;

    private View mHeaderContent;
    private View mHeaderArrow;
    private View mHeaderProgressBar;
    private TextView mHeaderHintTextView;
    private TextView mHeaderTimeTextView;
    private int mHeaderHeight;
    private boolean mEnablePullRefresh = true;
    private boolean mPullRefreshing = false;

    private View mFooterContent;
    private View mFooterProgressBar;
    private TextView mFooterHintTextView;
    private boolean mEnablePullLoad = true;
    private boolean mPullLoading = false;

    public XListView(Context context) {
        super(context);
        initView(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        super.setOnScrollListener(this);
        LayoutInflater inflater = LayoutInflater.from(context);

        View header = inflater.inflate(R.layout.layout_xlistview_header, null);
        mHeaderContent = header.findViewById(R.id.xlistview_header_content);
        mHeaderArrow = header.findViewById(R.id.xlistview_header_arrow);
        mHeaderProgressBar = header.findViewById(R.id.xlistview_header_progressbar);
        mHeaderHintTextView = (TextView) header.findViewById(R.id.xlistview_header_hint_textview);
        mHeaderTimeTextView = (TextView) header.findViewById(R.id.xlistview_header_time);
        mHeaderHeight = getResources().getDimensionPixelSize(R.dimen.xListView_header_content_height);
        addHeaderView(header);

        View footer = inflater.inflate(R.layout.layout_xlistview_footer, null);
        mFooterContent = footer.findViewById(R.id.xlistview_footer_content);
        mFooterProgressBar = footer.findViewById(R.id.xlistview_footer_progressbar);
        mFooterHintTextView = (TextView) footer.findViewById(R.id.xlistview_footer_hint_textview);
        mFooterContent.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        addFooterView(footer);
    }

    public void setXListViewListener(IXListViewListener listener) {
        mListViewListener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
        mHeaderContent.setVisibility(enable ? VISIBLE : INVISIBLE);
    }

    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
        mFooterContent.setVisibility(enable ? VISIBLE : GONE);
    }

    // 开始刷新：头部显示“正在加载”并通知监听者
    public void startRefresh(boolean showHeader) {
        mPullRefreshing = true;
        setHeaderState(STATE_REFRESHING);
        if (showHeader) {
            setHeaderHeight(mHeaderHeight);
        }
        if (mListViewListener != null) {
            mListViewListener.onRefresh();
        }
    }

    public void stopRefresh() {
        if (mPullRefreshing) {
            mPullRefreshing = false;
            setHeaderState(STATE_NORMAL);
            setHeaderHeight(0);
        }
    }

    public void stopLoadMore() {
        if (mPullLoading) {
            mPullLoading = false;
            mFooterProgressBar.setVisibility(INVISIBLE);
            mFooterHintTextView.setText(R.string.xlistview_footer_hint_normal);
        }
    }

    public void setRefreshTime() {
        mHeaderTimeTextView.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
    }

    private void startLoadMore() {
        if (!mEnablePullLoad || mPullLoading || mPullRefreshing) {
            return;
        }
        mPullLoading = true;
        mFooterProgressBar.setVisibility(VISIBLE);
        mFooterHintTextView.setText(R.string.xlistview_footer_hint_loading);
        if (mListViewListener != null) {
            mListViewListener.onLoadMore();
        }
    }

    private int getHeaderHeight() {
        return mHeaderContent.getLayoutParams().height;
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams params = mHeaderContent.getLayoutParams();
        params.height = Math.max(height, 0);
        mHeaderContent.setLayoutParams(params);
    }

    private void setHeaderState(int state) {
        mHeaderArrow.setVisibility(state == STATE_REFRESHING ? INVISIBLE : VISIBLE);
        mHeaderArrow.setRotation(state == STATE_READY ? 180 : 0);
        mHeaderProgressBar.setVisibility(state == STATE_REFRESHING ? VISIBLE : INVISIBLE);
        if (state == STATE_READY) {
            mHeaderHintTextView.setText(R.string.xlistview_header_hint_ready);
        } else if (state == STATE_REFRESHING) {
            mHeaderHintTextView.setText(R.string.xlistview_header_hint_loading);
        } else {
            mHeaderHintTextView.setText(R.string.xlistview_header_hint_normal);
        }
    }

    // 列表在顶部时下拉加高头部，超过头部高度松手即刷新
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mLastY == -1) {
            mLastY = ev.getRawY();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                if (mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0
                        && (getHeaderHeight() > 0 || deltaY > 0)) {
                    setHeaderHeight((int) (getHeaderHeight() + deltaY / OFFSET_RADIO));
                    setHeaderState(getHeaderHeight() > mHeaderHeight ? STATE_READY : STATE_NORMAL);
                    setSelection(0);
                }
                break;
            default:
                mLastY = -1;
                if (mEnablePullRefresh && !mPullRefreshing) {
                    if (getHeaderHeight() > mHeaderHeight) {
                        startRefresh(true);
                    } else {
                        setHeaderHeight(0);
                    }
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        mScrollListener = listener;
    }

    // 停在列表末尾时加载更多
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
            startLoadMore();
        }
        if (mScrollListener != null) {
            mScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (mScrollListener != null) {
            mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();

        void OnSearch();
    }
}
