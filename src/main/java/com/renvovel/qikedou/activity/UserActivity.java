/*
 * Runs the settings screen. It shows profile, baby and draft rows only once a child has been
 * added, plus rows for clearing the cache, checking for an update and opening the about page.
 * onCreate binds the rows, calls checkShowContainer, flags a newer package version and listens for
 * user-info, logout and cache-clear broadcasts. The update row uses compareVersion to test the
 * offered package version against the running one; if it is newer, showDownloadTip builds a
 * progress dialog and submits the download with a callback that drives that dialog and installs
 * the package on success. The download dialog and its callback are kept in fields, so the dialog
 * can be hidden and shown again while the download continues.
 */
package com.renvovel.qikedou.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.util.LogUtils;
import com.renvovel.qikedou.MainApplication;
import com.renvovel.qikedou.R;
import com.renvovel.qikedou.model.CacheManager;
import com.renvovel.qikedou.model.UpdateModel;
import com.renvovel.qikedou.model.UserModel;
import com.renvovel.qikedou.utils.AlertDialogResultCallack;
import com.renvovel.qikedou.utils.CommonFunction;
import com.renvovel.qikedou.utils.FileDownloader;

import java.util.ArrayList;

public class UserActivity extends BaseActivity {
    private RelativeLayout mUserContainer;
    private ImageView mUserImageView;
    private TextView mUserNameTV;
    private LinearLayout mUserSeperateline;
    private RelativeLayout mBabyContainer;
    private LinearLayout mBabySeperateline;
    private RelativeLayout mDraftContainer;
    private LinearLayout mDraftSeperateline;
    private RelativeLayout mClearContainer;
    private RelativeLayout mUpdateContainer;
    private RelativeLayout mAboutContainer;

    /**
     * Loading dialog for cache clearing. It is created on the first clear click, reused for later
     * clicks, and dismissed when the clear-complete broadcast arrives.
     */
    private Dialog mPopupWindow = null;

    /**
     * Non-null from the first showDownloadTip call until cancel or success sets it back to null;
     * the update row uses this to decide whether to ask for confirmation again.
     */
    private AlertDialog mDownloadDialog;
    private TextView progress_title;
    private TextView progress_title_speed;
    private ProgressBar progressBar;
    /**
     * Byte count from the previous progress callback, so each callback can show how many bytes
     * arrived since then; it is reset to zero only when a download fails.
     */
    private long mLastProgress = 0l;
    /**
     * Created once and kept across dialog rebuilds, so a restarted download reports into the
     * current progress views held in the fields above.
     */
    private FileDownloader.TaskCallback mTaskCallbackListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user);

        mUserContainer = (RelativeLayout) findViewById(R.id.userContainer);
        mUserImageView = (ImageView) findViewById(R.id.userImageView);
        mUserNameTV = (TextView) findViewById(R.id.userNameTextView);
        mUserSeperateline = (LinearLayout) findViewById(R.id.userSeperateline);
        mBabyContainer = (RelativeLayout) findViewById(R.id.babyContainer);
        mBabySeperateline = (LinearLayout) findViewById(R.id.babySeperateline);
        mDraftContainer = (RelativeLayout) findViewById(R.id.draftContainer);
        mDraftSeperateline = (LinearLayout) findViewById(R.id.draftSeperateline);
        mClearContainer = (RelativeLayout) findViewById(R.id.clearContainer);
        mUpdateContainer = (RelativeLayout) findViewById(R.id.updateContainer);
        mAboutContainer = (RelativeLayout) findViewById(R.id.aboutContainer);

        // Must run after all the rows above are bound, because it changes their visibility.
        checkShowContainer();

        TextView newTipTV = (TextView) findViewById(R.id.newTipTV);
        TextView versionTV = (TextView) findViewById(R.id.versioNameTV);
        versionTV.setText(getString(R.string.setting_current_update_tip, MainApplication.APP_VERSION));
        // When no package version is known, the new-version tip keeps whatever visibility the
        // layout gives it.
        if(!TextUtils.isEmpty(UpdateModel.getInstance().getPackageVersion())) {
            if(compareVersion(UpdateModel.getInstance().getPackageVersion(), MainApplication.APP_VERSION) > 0) {
                newTipTV.setVisibility(View.VISIBLE);
            } else {
                newTipTV.setVisibility(View.GONE);
            }
        }

        setBroadcastListener(new OnBroadcastListener() {
            @Override
            public ArrayList<IntentFilter> listener() {
                ArrayList<IntentFilter> intentFilters = new ArrayList<>();

                IntentFilter myIntentFilter = new IntentFilter();
                myIntentFilter.addAction("com.renvovel.qikedou.model.ACTION_PULLED_USERINFO");
                myIntentFilter.addAction("com.renvovel.qikedou.model.CacheManager.CLEAR_CACHE_COMPLETE");
                myIntentFilter.addAction("com.renvovel.qikedou.model.ACTION_LOGOUT");
                intentFilters.add(myIntentFilter);

                return intentFilters;
            }

            @Override
            public void onReceive(Context context, Intent intent) {
                // A pulled user profile and a logout both change whether a child exists and which
                // name and avatar to show, so both recompute the rows.
                if ("com.renvovel.qikedou.model.ACTION_PULLED_USERINFO".equals(intent.getAction()) || "com.renvovel.qikedou.model.ACTION_LOGOUT".equals(intent.getAction())) {
                    checkShowContainer();
                } else if ("com.renvovel.qikedou.model.CacheManager.CLEAR_CACHE_COMPLETE".equals(intent.getAction())) {
                    // Null if no clear was started from this screen; the toast is still shown in
                    // that case.
                    if(mPopupWindow != null) {
                        mPopupWindow.dismiss();
                    }

                    CommonFunction.showToast(getApplicationContext(), true, getString(R.string.clear_cache_ok));
                }
            }
        });


        mUserContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(UserActivity.this, UserEditActivity.class));
            }
        });

        mBabyContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(UserActivity.this, UserBabyEditActivity.class));
            }
        });

        mDraftContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(UserActivity.this, DraftActivity.class));
            }
        });

        mClearContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is shown after the clear call is made, so it covers the screen until
                // the complete broadcast dismisses it.
                if(mPopupWindow == null) {
                    mPopupWindow = CommonFunction.showLoadingDialog(UserActivity.this, getString(R.string.clear_cache_loading));
                }
                CacheManager.getInstance().clear(getApplicationContext());
                if(mPopupWindow != null) {
                    mPopupWindow.show();
                }
            }
        });

        mUpdateContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String packageVersion = UpdateModel.getInstance().getPackageVersion();
                // An empty version means nothing is on offer, and that case shows the no-update
                // toast just as an older or equal version does.
                if(!TextUtils.isEmpty(packageVersion) && compareVersion(packageVersion, MainApplication.APP_VERSION) > 0) {
                    // The confirmation dialog appears only before a download has started; once the
                    // download dialog exists, a click just shows it again.
                    if(mDownloadDialog == null) {
                        String strTip = getString(R.string.setting_check_update_tip, UpdateModel.getInstance().getPackageVersion());

                        CommonFunction.showDialog(UserActivity.this, strTip, "",
                                "", "", new AlertDialogResultCallack() {
                                    @Override
                                    public void cannel() {
                                    }

                                    @Override
                                    public void ok() {
                                        showDownloadTip();
                                    }
                                });
                    } else {
                        showDownloadTip();
                    }
                } else {
                    CommonFunction.showToast(getApplicationContext(), true, getString(R.string.setting_check_update_false));
                }
            }
        });

        mAboutContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(UserActivity.this, AboutActivity.class));
            }
        });
    }

    private void checkShowContainer() {
        // The user, baby and draft rows, with their separators, are hidden or shown together
        // depending only on whether a child has been added.
        if(!UserModel.getInstance().hasAddChild()) {
            mUserContainer.setVisibility(View.GONE);
            mUserSeperateline.setVisibility(View.GONE);
            mBabyContainer.setVisibility(View.GONE);
            mBabySeperateline.setVisibility(View.GONE);
            mDraftContainer.setVisibility(View.GONE);
            mDraftSeperateline.setVisibility(View.GONE);
        } else {
            mUserContainer.setVisibility(View.VISIBLE);
            mUserSeperateline.setVisibility(View.VISIBLE);
            mBabyContainer.setVisibility(View.VISIBLE);
            mBabySeperateline.setVisibility(View.VISIBLE);
            mDraftContainer.setVisibility(View.VISIBLE);
            mDraftSeperateline.setVisibility(View.VISIBLE);

            // An empty nickname falls back to the default nickname; the avatar falls back to the
            // default drawable.
            if(!TextUtils.isEmpty(UserModel.getInstance().getCurrentUser().getNickName())) {
                mUserNameTV.setText(UserModel.getInstance().getCurrentUser().getNickName());
            } else {
                mUserNameTV.setText(UserModel.getInstance().getCurrentUser().getDefaultNickName());
            }

            CommonFunction.setUserIcon(this, UserModel.getInstance().getCurrentUser().getAvatar(),
                    R.drawable.touxiang_man_default, mUserImageView, null);
        }
    }

    /**
     * The first call builds the dialog, shows it and submits the download. Later calls while the
     * dialog still exists only show it again, so the download is never submitted twice.
     */
    private void showDownloadTip() {
        if(mDownloadDialog == null) {
            LinearLayout dialogView = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_alert_dialog_with_progress, null);
            TextView titleTV = (TextView) dialogView.findViewById(R.id.title);
            titleTV.setText(getString(R.string.setting_check_download_tip, UpdateModel.getInstance().getPackageVersion()));

            progress_title_speed = (TextView) dialogView.findViewById(R.id.progress_title_speed);
            progress_title = (TextView) dialogView.findViewById(R.id.progress_title);
            progressBar = (ProgressBar) dialogView.findViewById(R.id.download_progress);
            final Button cancelButton = (Button) dialogView.findViewById(R.id.cannel);
            final Button okButton = (Button) dialogView.findViewById(R.id.ok);

            okButton.setText(getString(R.string.setting_check_download_background));

            final AlertDialog.Builder builder = new AlertDialog.Builder(this);
            mDownloadDialog = builder.setView(dialogView).create();
            // The back key and outside touches cannot close the dialog; only its two buttons or a
            // successful download do.
            mDownloadDialog.setCancelable(false);
            mDownloadDialog.setCanceledOnTouchOutside(false);
            mDownloadDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                public void onDismiss(DialogInterface dialog) {

                }
            });

            cancelButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Dismissing the dialog, setting the field to null and stopping the download
                    // means the next update click asks for confirmation and builds a fresh dialog.
                    if(mDownloadDialog != null) {
                        mDownloadDialog.dismiss();
                        mDownloadDialog = null;

                        UpdateModel.getInstance().stop();
                    }
                }
            });

            // Keep downloading in the background; the dialog can be shown again later
            okButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // The dialog is hidden but the field still holds it, so the progress views
                    // keep updating and the next update click shows it again.
                    mDownloadDialog.hide();
                }
            });

            if(mTaskCallbackListener == null) {
                mTaskCallbackListener = new FileDownloader.TaskCallback(){

                    @Override
                    public void onTaskStart(String url) {
                        LogUtils.d("onTaskStart url=" + url);
                    }

                    @Override
                    public void onTaskProgress(String url, long cur, long total) {
                        // For example, a previous cur of 102400 and a new cur of 204800 give a
                        // padding of 102400, which shows as "100kb/s".
                        long padding = cur - mLastProgress;
                        mLastProgress = cur;

                        LogUtils.d("onTaskProgress url=" + url + " " + cur + "/" + total + " padding=" + padding);

                        long kb = padding / 1024;
                        // The float cast avoids integer division: cur 51200 of total 102400 gives
                        // 0.5, shown as "50%" and bar progress 50.
                        float percent = (float) cur/total;
                        int progress = (int)(percent * 100);

                        progress_title_speed.setText(kb + "kb/s");
                        progress_title.setText(progress + "%");
                        progressBar.setProgress(progress);
                    }

                    @Override
                    public void onTaskSuccess(String url) {
                        LogUtils.d("onTaskSuccess url=" + url);

                        // Installs the package first, then closes the dialog and sets the field to
                        // null, so a later update click starts again with confirmation.
                        UpdateModel.getInstance().installPackage(getApplicationContext());

                        if(mDownloadDialog != null) {
                            mDownloadDialog.dismiss();
                            mDownloadDialog = null;
                        }
                    }

                    @Override
                    public void onTaskFailed(String url) {
                        LogUtils.e("onTaskFailed url=" + url);
                        // Resetting the counter makes the first progress callback of the next
                        // attempt measure from zero instead of from the failed run's last count.
                        mLastProgress = 0l;
                    }
                };
            }

            mDownloadDialog.show();

            // Marks this download as started by the user before it is submitted with the callback
            // kept in the field.
            UpdateModel.getInstance().setManualUpdate(true);
            UpdateModel.getInstance().sumbitPackageDownload(getApplicationContext(), mTaskCallbackListener);
        } else {
            mDownloadDialog.show();
        }
    }

    // Dotted versions part by part, numbers as numbers: 1.10 is newer than 1.9.
    private static int compareVersion(String a, String b) {
        // Compares part by part; the first part that differs decides the result. Parts made only
        // of digits compare as numbers, and any other part compares as text, ignoring case.
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < x.length && i < y.length; i++) {
            int c = x[i].matches("\\d+") && y[i].matches("\\d+") ? Long.compare(Long.parseLong(x[i]), Long.parseLong(y[i]))
                    : x[i].compareToIgnoreCase(y[i]);
            if (c != 0) {
                return c;
            }
        }
        // When the shared parts are equal, the version with more parts counts as newer: "1.2.1"
        // against "1.2" gives 3 - 2 = 1.
        return x.length - y.length;
    }

    @Override
    public void onDestroy() {
        // Closes the dialog window before the activity goes away.
        if(mDownloadDialog != null) {
            mDownloadDialog.dismiss(); // the download goes on in the background
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Leaves back handling to the superclass; the download dialog is not cancelable, so back
        // does not reach it while it is showing.
        super.onBackPressed();
    }
}
