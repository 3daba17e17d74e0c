/*
 * Renders one story item in a list: the author's avatar and name, title, optional selection state,
 * background image, age, a play/pause button and an interaction area with like count, read count
 * and comments. setInfo fills the views from a ListenStoryClass and wires the play and interaction
 * buttons, which route to playStory and showHuDongPopupWindow. Play state is shared app-wide
 * through MainApplication.mCurrentPlayUrl and announced by broadcast. The interaction popup offers
 * like, share and comment; likes and comments go through ListenStoryModel and then refresh the
 * item's own views.
 */
package com.renvovel.qikedou.activity.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.avos.avoscloud.AVException;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.renvovel.qikedou.MainApplication;
import com.renvovel.qikedou.R;
import com.renvovel.qikedou.activity.LoginActivity;
import com.renvovel.qikedou.activity.ShareDialog;
import com.renvovel.qikedou.model.BooleanResultCallback;
import com.renvovel.qikedou.model.ListenStoryModel;
import com.renvovel.qikedou.model.UserModel;
import com.renvovel.qikedou.model.subclass.ChildClass;
import com.renvovel.qikedou.model.subclass.CommentClass;
import com.renvovel.qikedou.model.subclass.ListenStoryClass;
import com.renvovel.qikedou.utils.CommonFunction;
import com.renvovel.qikedou.utils.VoiceControl;

public class StoryLinearLayout extends LinearLayout {
	private LinearLayout mContentView;
	private ImageView mBabyImageView;
	private TextView mBabyNameTV;
	private TextView mTitleTV;
	private TextView mPublishStateTV;
	private ImageView mBkImageView;
	private ImageView mPlayImageView;
	private TextView mTimeTV;
	private ImageView mHudongImageView;
	private LinearLayout mHudongLayout;
	private TextView mLikeCountTV;
	private TextView mReadCountTV;
	private LinearLayout mSeperatelineLayout;
	private RelativeLayout mHudongTopLayout;
	private LinearLayout mCommentLayout;

	/**
	 * Set from mCurrentPlayUrl in setInfo and flipped in playStory, which decides from it whether
	 * a click stops or starts playback.
	 */
	private int mPlayState;// 0: playing, -1: stopped

	/**
	 * Passed on to the CommonFunction image loaders; call setParentView before setInfo or they
	 * receive null.
	 */
	private View mParentView = null;

	private LayoutInflater mLayoutInflater;
	private Context mContext;

	/**
	 * Bound to the looper of the thread that builds the view, normally the UI thread; used only to
	 * defer keyboard toggling.
	 */
	private Handler mHandler = new Handler();

	public StoryLinearLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;

		mLayoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// With a root given, inflate attaches the layout to this view and returns that root, so
		// mContentView is this layout itself and the cast holds.
		mContentView = (LinearLayout) mLayoutInflater.inflate(
				R.layout.layout_story_item, this);
		// Children cannot take focus, so taps and focus go to the row itself, which is made
		// clickable here.
		this.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
		setClickable(true);

		mBabyImageView = (ImageView) mContentView
				.findViewById(R.id.babyImageView);
		mBabyNameTV = (TextView) mContentView.findViewById(R.id.babyNameTV);
		mTitleTV = (TextView) mContentView.findViewById(R.id.titleTV);
		mPublishStateTV = (TextView) mContentView
				.findViewById(R.id.publishStateTV);
		mBkImageView = (ImageView) mContentView.findViewById(R.id.bkImageView);
		mPlayImageView = (ImageView) mContentView
				.findViewById(R.id.playImageView);
		mTimeTV = (TextView) mContentView.findViewById(R.id.timeTV);
		mHudongImageView = (ImageView) mContentView
				.findViewById(R.id.hudongImageView);
		mHudongLayout = (LinearLayout) mContentView
				.findViewById(R.id.hudongLayout);
		mLikeCountTV = (TextView) mContentView.findViewById(R.id.likeCountTV);
		mReadCountTV = (TextView) mContentView.findViewById(R.id.readCountTV);
		mSeperatelineLayout = (LinearLayout) mContentView
				.findViewById(R.id.seperateline);
		mHudongTopLayout = (RelativeLayout) mContentView
				.findViewById(R.id.hudongTopLayout);
		mCommentLayout = (LinearLayout) mContentView
				.findViewById(R.id.commentLayout);
	}

	public StoryLinearLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public StoryLinearLayout(Context context) {
		this(context, null);
	}

	public void setParentView(View parentView) {
		mParentView = parentView;
	}

	/**
	 * A null story leaves every view as it was. The audio URL is the edited one when present, else
	 * the original, the same choice playStory makes, so the pause icon shows exactly when this
	 * story's URL is the one playing app-wide.
	 */
	public void setInfo(final ListenStoryClass story, boolean isShowPublishState) {
		if (story != null) {

			ChildClass childClass = story.getAuthor();
			if (childClass != null) {
				CommonFunction.setUserIcon(mContext, childClass.getAvatar(),
						R.drawable.touxiang_baby_default, mBabyImageView,
						mParentView);

				mBabyNameTV.setText(childClass.getName());
			} else {
				CommonFunction.setUserIcon(mContext, "",
						R.drawable.touxiang_baby_default, mBabyImageView,
						mParentView);

				mBabyNameTV.setText("");
			}
			mTitleTV.setText(story.getTitle());

			if (isShowPublishState) {
				mPublishStateTV.setVisibility(VISIBLE);

				// A non-empty edited audio URL is what marks the story as selected.
				if (!TextUtils.isEmpty(story.getEditedAudioUrl())) {
					mPublishStateTV.setText(getResources().getString(
							R.string.selected));
				} else {
					mPublishStateTV.setText(getResources().getString(
							R.string.not_selected));
				}
			} else {
				mPublishStateTV.setVisibility(GONE);
			}

			CommonFunction
					.loadImage(
							story.getBkImageUrl(),
							0,
							new ImageSize(
									getResources().getDimensionPixelSize(
											R.dimen.height_size_588),
									getResources().getDimensionPixelSize(
											R.dimen.height_size_324)),
							mBkImageView, mParentView);

			mTimeTV.setText(CommonFunction
					.getPassTime(story.getPublishedAt()));

			String url = TextUtils.isEmpty(story.getEditedAudioUrl()) ? story
					.getAudioUrl() : story.getEditedAudioUrl();
			if (MainApplication.mCurrentPlayUrl.equals(url)) {
				mPlayState = 0;
				mPlayImageView.setImageDrawable(getResources().getDrawable(
						R.drawable.story_pause));
			} else {
				mPlayState = -1;
				mPlayImageView.setImageDrawable(getResources().getDrawable(
						R.drawable.story_play));
			}
			// Listeners are replaced on each call, so a reused row always acts on the story it
			// last showed.
			mPlayImageView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					playStory(story);
				}

			});

			mHudongImageView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					showHuDongPopupWindow(story);
				}
			});

			showHudongLayout(story);
		}
	}

	/**
	 * Builds the interaction area from the story's counts and comments. The top bar shows when
	 * likes or reads exceed zero; the outer area also shows for comments. Example: 0 likes, 0
	 * reads, 2 comments hides the top bar but shows the separator, both comment rows and the outer
	 * area.
	 */
	private void showHudongLayout(ListenStoryClass story) {
		boolean isShowHudongLayout = false;

		// like count
		int likeCount = story.getLikeUsers().size();
		if (likeCount > 0) {
			mLikeCountTV.setText(Integer.toString(likeCount));
			mLikeCountTV.setVisibility(VISIBLE);
			isShowHudongLayout = true;
		} else {
			mLikeCountTV.setVisibility(GONE);
		}

		// read count
		int readCount = story.getReadCount();
		if (readCount > 0) {
			mReadCountTV.setText(getResources().getString(R.string.read_count,
					readCount));
			mReadCountTV.setVisibility(VISIBLE);
			isShowHudongLayout = true;
		} else {
			mReadCountTV.setVisibility(GONE);
		}

		if (isShowHudongLayout) {
			mHudongTopLayout.setVisibility(VISIBLE);
		} else {
			mHudongTopLayout.setVisibility(GONE);
		}

		// comments
		mCommentLayout.removeAllViews();
		if (!story.getComments().isEmpty()) {
			isShowHudongLayout = true;
			mSeperatelineLayout.setVisibility(VISIBLE);
			mCommentLayout.setVisibility(VISIBLE);
		} else {
			mSeperatelineLayout.setVisibility(GONE);
			mCommentLayout.setVisibility(GONE);
		}
		for (CommentClass commentClass : story.getComments()) {
			TextView tv = new TextView(mContext);

			// Nickname and content are HTML-encoded before Html.fromHtml, so angle brackets in
			// them show as text instead of being parsed as markup.
			tv.setText(Html.fromHtml(getResources().getString(
					R.string.comment_content,
					TextUtils.htmlEncode(commentClass.getSender().getString("nickname")),
					TextUtils.htmlEncode(commentClass.getContent()))));
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			tv.setLayoutParams(lp);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					getResources()
							.getDimensionPixelSize(R.dimen.text_size_30));

			mCommentLayout.addView(tv, lp);
		}

		if (isShowHudongLayout) {
			mHudongLayout.setVisibility(VISIBLE);
		} else {
			mHudongLayout.setVisibility(GONE);
		}
	}

	/**
	 * Toggles playback. When playing, it stops the recorder and clears the shared URL; otherwise
	 * it counts a read, records the URL as current and starts playback on a new thread. Either way
	 * only the broadcast announces the change; the icon is not set here and follows
	 * mCurrentPlayUrl the next time setInfo runs. An empty URL does nothing.
	 */
	private void playStory(ListenStoryClass story) {
		String url = !TextUtils.isEmpty(story.getEditedAudioUrl()) ? story
				.getEditedAudioUrl() : story.getAudioUrl();
		if (!TextUtils.isEmpty(url)) {
			if (mPlayState == 0) {
				mPlayState = -1;
				VoiceControl.getInstance().stop_play_record();
				MainApplication.mCurrentPlayUrl = "";
				mContext.sendBroadcast(new Intent(
						"com.renvovel.qikedou.model.ACTION_UPDATE_PLAYSTATE"));
			} else {
				mPlayState = 0;
				ListenStoryModel.getInstance().addReadCount(story);
				MainApplication.mCurrentPlayUrl = url;
				mContext.sendBroadcast(new Intent(
						"com.renvovel.qikedou.model.ACTION_UPDATE_PLAYSTATE"));
				final String finalUrl = url;
				// start_play_record_impl runs off the UI thread; its completion callback decides
				// when the shared URL is cleared.
				new Thread(new Runnable() {

					@Override
					public void run() {
						VoiceControl.getInstance().start_play_record_impl(
								finalUrl, new VoiceControl.OnCompleteListener() {

									@Override
									public void onCompletion() {
										// played to its end; when stopped for the next story, that one is playing now
										if (finalUrl.equals(MainApplication.mCurrentPlayUrl)) {
											MainApplication.mCurrentPlayUrl = "";
											mContext.sendBroadcast(new Intent(
													"com.renvovel.qikedou.model.ACTION_UPDATE_PLAYSTATE"));
										}
									}
								});
					}
				}).start();
			}
		}
	}

	/**
	 * Returns true after opening LoginActivity when the user is not logged in or has no child
	 * added; callers then abort their action.
	 */
	private boolean checkShowLoginActivity() {
		boolean isShow = false;

		if (!UserModel.getInstance().isLogined()
				|| !UserModel.getInstance().hasAddChild()) {
			Intent intent = new Intent(mContext, LoginActivity.class);
			mContext.startActivity(intent);
			isShow = true;
		}

		return isShow;
	}

	private void updateLikeText(ListenStoryClass story, TextView textView) {
		if (ListenStoryModel.getInstance().isLiked(story)) {
			textView.setText(getResources().getString(R.string.cancel));
		} else {
			textView.setText(getResources().getString(R.string.like));
		}
	}

	/**
	 * toggleSoftInput flips the keyboard, so the same call shows it when the comment box opens and
	 * hides it again after a send. Posting with zero delay runs it after the current message, once
	 * the popup is on screen.
	 */
	private void popupInputMethodWindow() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				InputMethodManager imm = (InputMethodManager) mContext
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			}

		}, 0);

	}

	/**
	 * Builds a focusable popup dismissed by outside touches, with three actions; each dismisses
	 * the popup before doing its work.
	 */
	private void showHuDongPopupWindow(final ListenStoryClass story) {
		final PopupWindow huDongPopupWindow = new PopupWindow(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		View contentView = mLayoutInflater.inflate(R.layout.layout_hudong_tip,
				null);
		huDongPopupWindow.setFocusable(true);
		huDongPopupWindow.setContentView(contentView);
		huDongPopupWindow.setTouchable(true);
		huDongPopupWindow.setOutsideTouchable(true);
		huDongPopupWindow.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.hudong_tip_bg));

		final TextView likeTV = (TextView) contentView
				.findViewById(R.id.likeTV);
		updateLikeText(story, likeTV);
		LinearLayout likeLayout = (LinearLayout) contentView
				.findViewById(R.id.likeLayout);
		// Likes toggle through the model; showHudongLayout then re-derives visibility, so a first
		// like reveals the count and removing the last like hides it.
		likeLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				huDongPopupWindow.dismiss();

				if (checkShowLoginActivity()) {
					return;
				}

				if (ListenStoryModel.getInstance().isLiked(story)) {
					ListenStoryModel.getInstance().removeLike(story);
				} else {
					ListenStoryModel.getInstance().addLike(story);
				}
				updateLikeText(story, likeTV);
				mLikeCountTV
						.setText(Integer.toString(story.getLikeUsers().size()));
				showHudongLayout(story); // the count shows from the first like on
			}
		});

		LinearLayout shareLayout = (LinearLayout) contentView
				.findViewById(R.id.shareLayout);
		// The intent only carries title, text, link and image to ShareDialog and is never started;
		// with no author the name in the share text is empty.
		shareLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				huDongPopupWindow.dismiss();

				Intent intent = new Intent();
				intent.putExtra("title", story.getTitle());
				intent.putExtra("content", mContext.getString(R.string.share_title,
						story.getAuthor() != null ? story.getAuthor().getName() : ""));
				intent.putExtra("contentUrl", "http://api.storyapp.example/share/story/" + story.getObjectId());
				intent.putExtra("imageUrl", story.getBkImageUrl());
				ShareDialog dialog = new ShareDialog(mContext, intent);
				dialog.show();
			}
		});

		final LinearLayout commentLayout = (LinearLayout) contentView
				.findViewById(R.id.commentLayout);
		commentLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View v) {
				huDongPopupWindow.dismiss();

				if (checkShowLoginActivity()) {
					return;
				}

				// A full-width comment bar at the bottom of the window; SOFT_INPUT_ADJUST_RESIZE
				// lets it move up with the keyboard.
				final PopupWindow commentPopupWindow = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				final View contentView = mLayoutInflater.inflate(
						R.layout.layout_popup_comment_dialog, null);
				commentPopupWindow.setContentView(contentView);
				commentPopupWindow.setFocusable(true);
				commentPopupWindow.setTouchable(true);
				commentPopupWindow.setOutsideTouchable(true);
				commentPopupWindow.setBackgroundDrawable(new BitmapDrawable());
				commentPopupWindow
						.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

				final EditText commentET = (EditText) contentView
						.findViewById(R.id.commentEdit);

				TextView sendTV = (TextView) contentView
						.findViewById(R.id.sendButton);
				sendTV.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						// Whitespace-only input is trimmed to empty and ignored.
						String content = commentET.getText().toString().trim();
						if (!content.isEmpty()) {
							popupInputMethodWindow();

							final TextView tv = new TextView(mContext);
							// Falls back to the default nickname when the user has none, so the
							// row always names a sender.
							String strNickName = UserModel.getInstance().getCurrentUser().getNickName();
							if (TextUtils.isEmpty(strNickName)) {
								strNickName = UserModel.getInstance()
										.getCurrentUser().getDefaultNickName();
							}
							tv.setText(Html.fromHtml(getResources()
									.getString(R.string.comment_content,
											TextUtils.htmlEncode(strNickName), TextUtils.htmlEncode(content))));
							LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.MATCH_PARENT,
									LinearLayout.LayoutParams.WRAP_CONTENT);
							tv.setLayoutParams(lp);
							tv.setTextSize(TypedValue.COMPLEX_UNIT_PX,
									getResources()
											.getDimensionPixelSize(R.dimen.text_size_30));

							// The row is added before the save finishes and the callback removes
							// it on failure, so the comment appears at once.
							mCommentLayout.addView(tv, lp);
							mSeperatelineLayout.setVisibility(VISIBLE);
							mCommentLayout.setVisibility(VISIBLE);
							mHudongLayout.setVisibility(VISIBLE);

							ListenStoryModel.getInstance().addComment(story,
									content, new BooleanResultCallback() {

										@Override
										public void result(boolean isSuccess,
												AVException e) {
											if (!isSuccess) {
												mCommentLayout.removeView(tv); // not saved
											}
										}
									});
						}// if
					}// onClick
				});// setOnClickListener

				commentPopupWindow.showAtLocation(commentLayout,
						Gravity.BOTTOM, 0, 0);
				popupInputMethodWindow();
			}
		});

		// The popup opens below the hudong icon, shifted left by height_size_402 and up by
		// height_size_60 from the icon's bottom-left corner.
		int tipLocation[] = new int[2];
		mHudongImageView.getLocationInWindow(tipLocation);
		huDongPopupWindow.showAsDropDown(mHudongImageView, 0
				- getResources().getDimensionPixelSize(R.dimen.height_size_402),
				0
						- getResources().getDimensionPixelSize(
								R.dimen.height_size_60));
	}
}
