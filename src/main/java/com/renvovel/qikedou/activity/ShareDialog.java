/*
 * Shows a dimmed sharing panel anchored to the bottom of the screen, with a grid of share targets
 * built from an Intent's extras. The constructor reads title, content, imageUrl and contentUrl
 * from the Intent and fills mShareItems. It then inflates the layout, binds TagItemAdapter to the
 * grid, and sets the window attributes. A tap on a grid cell looks up the ShareItem at that
 * position: type -1 cells do nothing, while each share type builds a content object from the
 * stored extras, sets it on the UMSocialManager controller and calls directShare. Share results
 * reach mShareListener, which only logs the status code.
 */
package com.renvovel.qikedou.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.GridView;

import com.lidroid.xutils.util.LogUtils;
import com.renvovel.qikedou.R;
import com.renvovel.qikedou.activity.view.MyBaseAdapter;
import com.renvovel.qikedou.model.UMSocialManager;
import com.renvovel.qikedou.utils.Constants;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import java.util.ArrayList;

public class ShareDialog extends Dialog {
	public static final String CLOSE_ACTIVITY = "com.renvovel.qikedou.activity.ShareActivity.CLOSE_ACTIVITY";
	/**
	 * Backing list for TagItemAdapter; list order is grid order, and getView and the click handler
	 * read entries by position.
	 */
	ArrayList<ShareItem> mShareItems = new ArrayList<ShareItem>();
	private GridView mGridView;
	private TagItemAdapter mGridViewAdapter;
	private Handler mHandler = new Handler();
	Context mContext;
	
	LayoutInflater mLayoutInflater;
	View mContentView = null;

	String title;
	String content;
	String imageUrl;
	String contentUrl;
	String extra;
	
	/**
	 * Shared by both share methods; status code 200 is logged as success, and any other code is
	 * logged as failure with the code appended.
	 */
	SocializeListeners.SnsPostListener mShareListener = new SocializeListeners.SnsPostListener() {
		@Override
		public void onStart() {
			
		}
		
		@Override
		public void onComplete(SHARE_MEDIA platform, int stCode, SocializeEntity entity) {
            if (stCode == 200){
            	LogUtils.d("分享成功");
            }else{
            	LogUtils.d("分享失败="+stCode);
            }
		}
	};
	
	/**
	 * intent must be non-null; each extra is read with getStringExtra, so a missing key leaves
	 * that field null and it is passed to the share content as is.
	 */
	public ShareDialog(Context context, Intent intent) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		mContext = context;
		mLayoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
		mContentView = mLayoutInflater.inflate(R.layout.layout_third_share, null);

		title = intent.getStringExtra("title");
		content = intent.getStringExtra("content");
		imageUrl = intent.getStringExtra("imageUrl");
		contentUrl = intent.getStringExtra("contentUrl");
		extra = intent.getStringExtra("extra");
		
		mShareItems.add(new ShareItem(Constants.TYPE_SHARE_WEIXIN_CIRCLE, "朋友圈", R.drawable.fenxianggaiban_pengyouquan));
		mShareItems.add(new ShareItem(Constants.TYPE_SHARE_WEIXIN, "微信好友", R.drawable.fenxianggaiban_weixin));
		// Placeholder cells with type -1, an empty label and drawable 0, which draws no icon; the
		// click handler returns early on -1, so these cells fill the grid without acting.
		mShareItems.add(new ShareItem(-1, "", 0));
		mShareItems.add(new ShareItem(-1, "", 0));
		
		// Must run after mContentView is inflated and mShareItems is filled, because initViews
		// finds the grid inside mContentView and the adapter's count comes from the list.
		initViews();
		
		// Makes the window full width and as tall as its content, pins it to the bottom, and dims
		// the screen behind it to half.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.dimAmount = 0.5f;
        lp.width=WindowManager.LayoutParams.MATCH_PARENT;
        lp.height=WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(lp);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        setContentView(mContentView);
        setCanceledOnTouchOutside(true);
	}
	
	/**
	 * One grid cell: type selects the share action (-1 for none), name is the label and resId is
	 * the drawable shown above the text.
	 */
	class ShareItem {
		public int type;
		public String name;
		public int resId;
		public ShareItem(int type, String name, int resId) {
			this.type = type;
			this.name = name;
			this.resId = resId;
		}
	}
	
	private void initViews() {
		mGridView = (GridView)mContentView.findViewById(R.id.tag_gridview);
		mGridViewAdapter = new TagItemAdapter();	
		mGridView.setAdapter(mGridViewAdapter);
	}
	
	/**
	 * Adapter over mShareItems; the position doubles as the item id.
	 */
	public class TagItemAdapter extends MyBaseAdapter {
		@Override
		public int getCount() {
			return mShareItems.size();
		}

		@Override
		public Object getItem(int position) {
			return mShareItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			TagItemHolder holder;
			// A fresh row is inflated only when there is no recycled view; the holder is kept in
			// the view's tag so recycled rows skip findViewById.
			if (convertView == null)  {
				convertView = mLayoutInflater.inflate(R.layout.layout_share_item, null);
				holder = new TagItemHolder();
				holder.checkbox = (CheckBox)convertView.findViewById(R.id.checkbox);
				convertView.setTag(holder);
			} else {
				holder = (TagItemHolder)convertView.getTag();
			}
			
			holder.checkbox.setText(mShareItems.get(position).name);
			holder.checkbox.setCompoundDrawablesWithIntrinsicBounds(0, mShareItems.get(position).resId, 0, 0);			
			// The listener is replaced on every bind, so a recycled view always acts on the
			// position of its latest bind.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					LogUtils.d("click item name=" + mShareItems.get(position).name);
					int type = mShareItems.get(position).type;
					if (type == -1) {
						return;
					}
					
					// Types other than -1 and the two share constants fall through and do nothing.
					if (type == Constants.TYPE_SHARE_WEIXIN_CIRCLE) {
						share_weixin_circle();
					} else if (type == Constants.TYPE_SHARE_WEIXIN) {
						share_weixin();
					}
				}
			});
			
			return convertView;
		}
		
		class TagItemHolder {
			public CheckBox checkbox;
		}
	}

	/**
	 * Builds WeiXinShareContent from the fields read in the constructor and shares it straight to
	 * SHARE_MEDIA.WEIXIN. directShare receives no content itself, so the media must be set on the
	 * controller first.
	 */
	private void share_weixin() {
		UMImage umImage = new UMImage(mContext, imageUrl);
		WeiXinShareContent weixinContent = new WeiXinShareContent();
        weixinContent.setTitle(title);
        weixinContent.setShareContent(content);
        weixinContent.setTargetUrl(contentUrl);
        weixinContent.setShareImage(umImage);
		
		UMSocialManager.getInstance().getController().setShareMedia(weixinContent);
        UMSocialManager.getInstance().getController().directShare(mContext, SHARE_MEDIA.WEIXIN, mShareListener);
	}
	
	/**
	 * Does the same for SHARE_MEDIA.WEIXIN_CIRCLE, using CircleShareContent filled from the same
	 * four fields.
	 */
	private void share_weixin_circle() {
		UMImage umImage = new UMImage(mContext, imageUrl);
        CircleShareContent circleMedia = new CircleShareContent();
        circleMedia.setShareContent(content);
        circleMedia.setTitle(title);
        circleMedia.setShareImage(umImage);
        circleMedia.setTargetUrl(contentUrl);
        UMSocialManager.getInstance().getController().setShareMedia(circleMedia);
        UMSocialManager.getInstance().getController().directShare(mContext, SHARE_MEDIA.WEIXIN_CIRCLE, mShareListener);
	}
	
}
