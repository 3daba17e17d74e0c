/*
 * Builds the header shown at the top of the story list, with the current user's child's nickname
 * and avatar. setInfo reads the child through UserModel's current user and its family
 * relationship, then sets the name and loads the avatar with a default baby icon. Call
 * setParentView before setInfo, because the parent view is passed to CommonFunction.setUserIcon.
 */
package com.renvovel.qikedou.activity.view;

import android.app.Service;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvovel.qikedou.R;
import com.renvovel.qikedou.model.UserModel;
import com.renvovel.qikedou.model.subclass.ChildClass;
import com.renvovel.qikedou.utils.CommonFunction;

public class MyStoryTopLinearLayout extends LinearLayout {
    private LinearLayout mContentView = null;
    private View mParentView = null;

    private TextView mNickNameTV = null;
    private ImageView mBabyIconImageView = null;

    private LayoutInflater mLayoutInflater = null;
    private Context mContext = null;

    public MyStoryTopLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        mLayoutInflater = (LayoutInflater) context
                .getSystemService(Service.LAYOUT_INFLATER_SERVICE);
        mContentView = (LinearLayout) mLayoutInflater.inflate(
                R.layout.layout_mystory_top, this);

        setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        setClickable(true);

        mNickNameTV = (TextView) mContentView.findViewById(R.id.nicknameTextView);
        mBabyIconImageView = (ImageView)mContentView.findViewById(R.id.babyImageView);

    }

    public MyStoryTopLinearLayout(Context context) {
        this(context, null);
    }

    public MyStoryTopLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setParentView(View parentView) {
        mParentView = parentView;
    }

    public void setInfo() {
        // The current user and its family relationship are dereferenced without checks, so both
        // must be non-null when setInfo runs. Only a null child is handled, and it leaves the
        // header as inflated.
        ChildClass child = UserModel.getInstance().getCurrentUser().getFamilyRelationShip().getChildren();
        if(child != null){
            mNickNameTV.setText(child.getName());
            // touxiang_baby_default is the fallback drawable for a child without an avatar.
            CommonFunction.setUserIcon(mContext, child.getAvatar(), R.drawable.touxiang_baby_default, mBabyIconImageView,
                    mParentView);

        }
    }
}
