/*
 * Renders one entry in the user's own story list: an optional date header, a square background
 * thumbnail, the title, and a selected or not-selected label. setInfo takes the story and a
 * GroupDate, and a null date hides the header. Tapping the row opens MyStoryDetailActivity with
 * the story's object id. Call setParentView before setInfo, because mParentView is passed to the
 * image loader.
 */
package com.renvovel.qikedou.activity.view;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.renvovel.qikedou.R;
import com.renvovel.qikedou.activity.MyStoryActivity;
import com.renvovel.qikedou.activity.MyStoryDetailActivity;
import com.renvovel.qikedou.model.subclass.ListenStoryClass;
import com.renvovel.qikedou.utils.CommonFunction;

import java.util.Date;

public class MyStoryLinearLayout extends LinearLayout {
    private LinearLayout mContentView = null;
    private View mParentView = null;
    private LinearLayout mDateContainer = null;
    private TextView mDayTV = null;
    private TextView mMonthTV = null;
    private ImageView mBkImageView = null;
    private TextView mTitleTV = null;
    private TextView mPublishStateTV = null;

    private LayoutInflater mLayoutInflater = null;
    private Context mContext = null;

    /**
     * As in the other row views, inflating with this as root makes mContentView this view, so the
     * lookups below search the row itself.
     */
    public MyStoryLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        mLayoutInflater = (LayoutInflater) context
                .getSystemService(Service.LAYOUT_INFLATER_SERVICE);
        mContentView = (LinearLayout) mLayoutInflater.inflate(
                R.layout.layout_mystory_item, this);

        setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        setClickable(true);

        mDateContainer = (LinearLayout) mContentView.findViewById(R.id.dateContainer);
        mDayTV = (TextView) mContentView.findViewById(R.id.dayTextView);
        mMonthTV = (TextView) mContentView.findViewById(R.id.monthTextView);
        mBkImageView = (ImageView) mContentView.findViewById(R.id.bkImageView);
        mTitleTV = (TextView) mContentView.findViewById(R.id.titleTV);
        mPublishStateTV = (TextView) mContentView.findViewById(R.id.publishStateTV);
    }

    public MyStoryLinearLayout(Context context) {
        this(context, null);
    }

    public MyStoryLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setParentView(View parentView) {
        mParentView = parentView;
    }

    /**
     * Every branch that hides mMonthTV or the date container is paired with one that shows it
     * again. This matters because an earlier setInfo call on the same row may have hidden either
     * of them.
     */
    public void setInfo(final ListenStoryClass story,MyStoryActivity.GroupDate date) {
        if (story != null) {
            if(date == null){
                mDateContainer.setVisibility(View.GONE);
            }else{
                Date now = new Date();
                // GroupDate must use the same conventions as java.util.Date: year counted from
                // 1900 and a zero-based month. The month + 1 used for display below depends on the
                // same zero-based month.
                if(date.year == now.getYear() && date.month == now.getMonth()){
                    // This is the day difference within the current month. For example, if today
                    // is the 15th, day 15 gives 0 (today) and day 14 gives 1 (yesterday). Day 12
                    // gives 3, which shows "12" with its month. A date on the last day of the
                    // previous month fails the year-and-month check, so it shows as day and month,
                    // not as yesterday.
                    int inteval = now.getDate() - date.day;
                    if(inteval == 0){
                        mDayTV.setText(getResources().getString(R.string.today));
                        mMonthTV.setVisibility(View.GONE);
                    }else if(inteval == 1){
                        mDayTV.setText(getResources().getString(R.string.yesterday));
                        mMonthTV.setVisibility(View.GONE);

                    }else{
                        mDayTV.setText(Integer.toString(date.day));
                        mMonthTV.setText(getResources().getString(R.string.month,date.month + 1));
                        mMonthTV.setVisibility(View.VISIBLE);

                    }

                }else{
                    mDayTV.setText(Integer.toString(date.day));
                    mMonthTV.setText(getResources().getString(R.string.month,date.month + 1));
                    mMonthTV.setVisibility(View.VISIBLE);
                }

                // The container is shown again here, since an earlier call with a null date may
                // have hidden it.
                mDateContainer.setVisibility(View.VISIBLE);
            }
            // Both the width and the height come from height_size_176, so the decoded thumbnail is
            // square. Passing 0 gives no fallback drawable.
            CommonFunction.loadImage(story.getBkImageUrl(), 0, new ImageSize(
                            getResources().getDimensionPixelSize(R.dimen.height_size_176),
                            getResources().getDimensionPixelSize(R.dimen.height_size_176)),
                    mBkImageView, mParentView);
            mTitleTV.setText(story.getTitle());

            // The label depends only on whether an edited audio URL exists. TextUtils.isEmpty
            // treats both null and "" as empty, so either one shows not_selected.
            if(!TextUtils.isEmpty(story.getEditedAudioUrl())){
                mPublishStateTV.setText(getResources().getString(R.string.selected));
            }else {
                mPublishStateTV.setText(getResources().getString(R.string.not_selected));
            }
            // The listener goes on mContentView, which is this row, so a tap anywhere on it opens
            // the detail screen.
            mContentView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    Intent intent = new Intent(mContext, MyStoryDetailActivity.class);
                    intent.putExtra("STORY_ID", story.getObjectId());
                    mContext.startActivity(intent);
                }
            });
        }
    }
}
