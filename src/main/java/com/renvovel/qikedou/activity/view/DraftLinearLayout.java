/*
 * Builds one list row for a locally saved story draft. The constructor inflates the row layout
 * into this view and looks up its children; setInfo then fills the title and background image and
 * wires the edit and delete actions. Edit opens PublishActivity with the draft's id, image path,
 * audio path and title as extras. Delete asks for confirmation and, on ok, removes the local
 * record by id through ListenStoryModel.
 */
package com.renvovel.qikedou.activity.view;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvovel.qikedou.R;
import com.renvovel.qikedou.activity.PublishActivity;
import com.renvovel.qikedou.model.ListenStoryModel;
import com.renvovel.qikedou.model.subclass.LocalListenStoryClass;
import com.renvovel.qikedou.utils.AlertDialogResultCallack;
import com.renvovel.qikedou.utils.CommonFunction;

public class DraftLinearLayout extends LinearLayout {
    private LinearLayout mContentView = null;
    private View mParentView = null;
    private ImageView mBkImageView = null;
    private TextView mTitleTV = null;
    private TextView mEditTV = null;
    private TextView mDeleteTV = null;

    private LayoutInflater mLayoutInflater = null;
    private Context mContext = null;

    /**
     * The other two constructors both funnel here, so inflation and view lookup happen once
     * however the row is created. Because inflate is given this as root, it attaches the layout's
     * content and returns this view, so mContentView is the row itself.
     */
    public DraftLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        mLayoutInflater = (LayoutInflater) context
                .getSystemService(Service.LAYOUT_INFLATER_SERVICE);
        mContentView = (LinearLayout) mLayoutInflater.inflate(
                R.layout.layout_draft_item, this);

        // Blocking descendant focus stops focusable children from taking focus, so the row as a
        // whole receives selection and clicks.
        setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        setClickable(true);

        mBkImageView = (ImageView) mContentView.findViewById(R.id.bkImageView);
        mTitleTV = (TextView) mContentView.findViewById(R.id.titleTV);
        mEditTV = (TextView) mContentView.findViewById(R.id.editTextView);
        mDeleteTV = (TextView) mContentView.findViewById(R.id.deleteTextView);
    }

    public DraftLinearLayout(Context context) {
        this(context, null);
    }

    public DraftLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setParentView(View parentView) {
        mParentView = parentView;
    }

    /**
     * Each call replaces both click listeners, so a reused row acts on the latest story passed in.
     * A null story leaves the previous text, image and listeners in place.
     */
    public void setInfo(final LocalListenStoryClass story) {
        if (story != null) {
            mTitleTV.setText(story.getTitle());
            // picture_default is the fallback drawable for the image load.
            CommonFunction.loadImage(story.getBkImagePath(), R.drawable.picture_default, null, mBkImageView, null);
            mEditTV.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // The four extras carry the draft's saved state to PublishActivity under the
                    // exact keys shown.
                    Intent intent = new Intent(mContext, PublishActivity.class);
                    intent.putExtra("STORY_ID", story.getId());
                    intent.putExtra("imagePath", story.getBkImagePath());
                    intent.putExtra("audioPath", story.getAudioPath());
                    intent.putExtra("title", story.getTitle());
					mContext.startActivity(intent);
                }
            });

            mDeleteTV.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Only ok() deletes, and cannel() does nothing, so dismissing the dialog keeps
                    // the draft. This row does not update itself after deletion.
                    CommonFunction.showDialog(mContext, mContext.getString(R.string.delete_tip),
                            "", "", "", new AlertDialogResultCallack() {
                                @Override
                                public void ok() {
                                    ListenStoryModel.getInstance().deleteLocal(story.getId());

                                }

                                @Override
                                public void cannel() {

                                }
                            });

                }
            });
        }
    }
}
