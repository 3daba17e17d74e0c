/*
 * Runs the app's three-tab main screen, where a RadioGroup picks which activity the TabHost shows,
 * and starts background work when the screen is created. onCreate builds the tabs and selects the
 * first one. It then starts an automatic update check, checks the upload token and registers a
 * receiver for connectivity and update-ready broadcasts. That receiver rechecks the token when the
 * network comes back and offers to install a ready package. onDestroy stops the update download
 * and playback and unregisters the same receiver, so registering in onCreate and unregistering in
 * onDestroy must stay paired.
 */
package com.renvovel.qikedou.activity;

import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.RadioGroup;
import android.widget.TabHost;

import com.avos.avoscloud.AVException;
import com.lidroid.xutils.util.LogUtils;
import com.renvovel.qikedou.MainApplication;
import com.renvovel.qikedou.R;
import com.renvovel.qikedou.model.BooleanResultCallback;
import com.renvovel.qikedou.model.UpdateModel;
import com.renvovel.qikedou.utils.AlertDialogResultCallack;
import com.renvovel.qikedou.utils.CommonFunction;
import com.renvovel.qikedou.utils.FileDownloader;
import com.renvovel.qikedou.utils.FileUploader;
import com.renvovel.qikedou.utils.NetworkUtils;
import com.renvovel.qikedou.utils.VoiceControl;

public class MainActivity extends TabActivity {
    private RadioGroup mMainRadio;
    private TabHost mTabHost;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);
        mTabHost = getTabHost();

        // 按照先后顺序添加选项卡
        mTabHost.addTab(mTabHost.newTabSpec("TAG1").setIndicator("0")
                .setContent(new Intent(this, StorySquareActivity.class)));
        // Tab indexes follow the order of the addTab calls: story square is 0, my story is 1 and
        // user is 2.
        mTabHost.addTab(mTabHost.newTabSpec("TAG2").setIndicator("1")
                .setContent(new Intent(this, MyStoryActivity.class)));
        mTabHost.addTab(mTabHost.newTabSpec("TAG3").setIndicator("2").setContent(new Intent(this, UserActivity.class)));

        mMainRadio = (RadioGroup) findViewById(R.id.main_radio);

        // 设置当前选项卡的监听器
        mMainRadio.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // 选项按钮监听器，设置当前选项卡为所选
                if (checkedId == R.id.tab_listen_id) {
                    // Each radio id maps to the index its tab got from addTab, so reordering the
                    // tabs means updating these numbers too.
                    mTabHost.setCurrentTab(0);
                } else if (checkedId == R.id.tab_story_id) {
                    mTabHost.setCurrentTab(1);
                } else if (checkedId == R.id.tab_user_id) {
                    mTabHost.setCurrentTab(2);
                }
            }

        });

        // Tab and radio are set together so the screen starts with the first tab both shown and
        // highlighted.
        mTabHost.setCurrentTab(0);
        mMainRadio.check(R.id.tab_listen_id);

        //检测软件更新
        checkUpdate();
        // 每次进来检查一下token是否有效
        FileUploader.getInstance().checkUploadToken(getApplicationContext());

        //注册广播
        registerBaseBoradcastReceiver(true);
    }

    @Override
    public void onDestroy() {
        // Cleanup runs before super.onDestroy() so the update download and playback end while the
        // activity is still valid.
        UpdateModel.getInstance().stop(); //停止下载更新包
        registerBaseBoradcastReceiver(false); //取消注册广播
        VoiceControl.getInstance().stop_play_record(); //停止播放
        MainApplication.mCurrentPlayUrl = ""; //清空当前播放的url
        super.onDestroy();
    }

    private void checkUpdate() {
        // Marks this check as automatic. onTaskSuccess only posts the completion notification
        // while getManualUpdate() is still false, so a manual check started later suppresses it.
        UpdateModel.getInstance().setManualUpdate(false);
        UpdateModel.getInstance().start(getApplicationContext(), new BooleanResultCallback() {
            @Override
            public void result(boolean result, AVException e) {
                // Only on Wi-Fi does a positive result start the package download. On other
                // networks the result is dropped here, and UpdateModel.networkChange is called
                // later from the receiver.
                if (NetworkUtils.isWifiNetwork(getApplicationContext())) {
                    if (result && UpdateModel.getInstance().needUpdate()) {
                        LogUtils.d("checkupdate need update");
                        // The start and progress callbacks are left empty, so no progress is shown
                        // from this screen.
                        UpdateModel.getInstance().sumbitPackageDownload(getApplicationContext(), new FileDownloader.TaskCallback() {
                            @Override
                            public void onTaskStart(String url) {

                            }

                            @Override
                            public void onTaskProgress(String url, long downloaded, long total) {

                            }

                            @Override
                            public void onTaskSuccess(String url) {
                                //下载成功就回调方式提醒用户进行安装
                                if (!UpdateModel.getInstance().getManualUpdate()) {
                                    UpdateModel.getInstance().notifyDownloadComplete(getApplicationContext());
                                }
                            }

                            @Override
                            public void onTaskFailed(String failedUrl) {
                                // Download failure is only logged, and no retry is started here.
                                LogUtils.e("sumbitPackageDownload failed url:" + failedUrl);
                            }
                        });
                    }
                }
            }
        });
    }

    private BroadcastReceiver mBaseBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The literal is the platform connectivity-change action, which is registered in
            // registerBaseBoradcastReceiver.
            if ("android.net.conn.CONNECTIVITY_CHANGE".equals(intent.getAction())) {
                LogUtils.d("connect change");
                // The token is rechecked only when a network is available, but the update model is
                // told about every connectivity change.
                if (NetworkUtils.isNetworkAvailable(context)) {
                    FileUploader.getInstance().checkUploadToken(getApplicationContext());
                }
                UpdateModel.getInstance().networkChange(getApplicationContext()); //更新升级网络切换
            } else if (UpdateModel.UPDATE_PACKAGE_ALREADY.equals(intent.getAction())) {
                // The title is the formatted tip with the lastVersion extra and the body is
                // packageMessage. OK installs the package and cancel does nothing.
                CommonFunction.showDialog(MainActivity.this, getString(R.string.setting_check_update_tip, intent.getStringExtra("lastVersion")),
                        intent.getStringExtra("packageMessage"), "", "", new AlertDialogResultCallack() {
                            @Override
                            public void ok() {
                                UpdateModel.getInstance().installPackage(getApplicationContext());
                            }

                            @Override
                            public void cannel() {
                            }
                        });
            }
        }
    };

    /**
     * 注册广播
     */
    public void registerBaseBoradcastReceiver(boolean isregister) {

        if (isregister) {
            IntentFilter myIntentFilter = new IntentFilter();
            // onReceive matches this action through UpdateModel.UPDATE_PACKAGE_ALREADY, so this
            // literal must stay equal to that constant or the install dialog never appears.
            myIntentFilter.addAction("com.renvovel.qikedou.model.UPDATE_PACKAGE_ALREADY");
            myIntentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            registerReceiver(mBaseBroadcastReceiver, myIntentFilter);
        } else {
            // Android throws IllegalArgumentException when unregistering a receiver that is not
            // registered, so pass false only after a matching call with true.
            unregisterReceiver(mBaseBroadcastReceiver);
        }
    }

}
