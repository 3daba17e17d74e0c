/*
 * Shows and edits the signed-in user's own profile (avatar, nickname and relation name) and offers
 * logout. pullData loads the user through UserModel.pullUserInfo and fills the views. Each row
 * opens a picker for a result, and onActivityResult saves only values that changed, through
 * UserModel.saveUserInfo, with the other two fields passed as empty strings. A new avatar is
 * previewed from the local file, uploaded through mHandler and FileUploader, and the returned URL
 * is saved the same way.
 */
package com.renvovel.qikedou.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.avos.avoscloud.AVException;
import com.lidroid.xutils.util.LogUtils;
import com.renvovel.qikedou.R;
import com.renvovel.qikedou.model.BooleanResultCallback;
import com.renvovel.qikedou.model.UserModel;
import com.renvovel.qikedou.model.subclass.UserClass;
import com.renvovel.qikedou.utils.AlertDialogResultCallack;
import com.renvovel.qikedou.utils.CommonFunction;
import com.renvovel.qikedou.utils.Constants;
import com.renvovel.qikedou.utils.FileUploader;

import java.io.File;

public class UserEditActivity extends BaseActivity{

    private ImageView mUserIconImageView;
    private TextView mUserNameTV;
    private TextView mRelationTV;
    private TextView mLogoutTV;
    private RelativeLayout mIconContainer;
    private RelativeLayout mNameContainer;
    private RelativeLayout mRelationContainer;
    /**
     * Last cropped image path; an identical re-selection is ignored, so the same file is not
     * uploaded twice in a row.
     */
    private String mCurrentSelectIconPath = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_edit);
        LinearLayout backLayout = (LinearLayout)findViewById(R.id.back_button);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        mIconContainer = (RelativeLayout)findViewById(R.id.iconContainer);
        mUserIconImageView = (ImageView)findViewById(R.id.userImageView);
        mNameContainer = (RelativeLayout)findViewById(R.id.nameContainer);
        mUserNameTV = (TextView)findViewById(R.id.userNameTextView);
        mRelationContainer = (RelativeLayout)findViewById(R.id.releationContainner);
        mRelationTV = (TextView)findViewById(R.id.relationTextView);
        mLogoutTV = (TextView)findViewById(R.id.logoutTextView);

        mIconContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UserEditActivity.this,PictureCutSelectActivity.class);
                startActivityForResult(intent,Constants.ACTIVITY_RESULT_IMAGE_SELECT);
            }
        });

        mNameContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UserEditActivity.this,TextEditActivity.class);
                intent.putExtra("title",getString(R.string.nick_name));
                intent.putExtra("content",mUserNameTV.getText().toString());
                intent.putExtra("type",Constants.ACTIVITY_RESULT_USER_NAME_EDIT);
                startActivityForResult(intent,Constants.ACTIVITY_RESULT_USER_NAME_EDIT);
            }
        });

        mRelationContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UserEditActivity.this, OptionsSelectActivity.class);
                intent.putExtra("TITLE", getString(R.string.select_relation));
                // Preselects the current relation; the chosen position comes back in the INDEX
                // extra.
                intent.putExtra("INDEX", getRelationIndex());
                intent.putExtra("VALUE",UserModel.mRelationArray);
                startActivityForResult(intent,Constants.ACTIVITY_RESULT_OPTION_RELATION);
            }
        });

        mLogoutTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logs out through UserModel, then finishes this screen at once without waiting
                // for any result.
                UserModel.getInstance().logout();
                UserEditActivity.this.finish();
            }
        });
        pullData();
    }

    /**
     * Linear scan of mRelationArray for the shown relation. With no match, such as before loading
     * finishes, it returns the array length.
     */
    private int getRelationIndex()
    {
        int index = 0;

        String curRelation = mRelationTV.getText().toString();
        for(String relation : UserModel.mRelationArray)
        {
            if(curRelation.equals(relation))
            {
                break;
            }
            index++;
        }

        return index;
    }


    /**
     * Each caller sets one field and passes empty strings for the other two; for example, a new
     * nickname is sent as saveData("", name, ""). The failure dialog shows only a generic title,
     * without the error message. hideLoading runs on every completion, which clears the indicator
     * shown for an avatar upload.
     */
    private void saveData(String avatar,String nickName,String relationName)
    {
        UserModel.getInstance().saveUserInfo(avatar,nickName,relationName, new BooleanResultCallback() {
            @Override
            public void result(boolean isSuccess, AVException e) {
                hideLoading();
                if(e != null)
                {
                    CommonFunction.showTipDialog(UserEditActivity.this, getString(R.string.user_update_info_failed), null, "", null);
                }
            }
        });
    }

    private void pullData()
    {
        showLoading("");
        UserModel.getInstance().pullUserInfo(new BooleanResultCallback() {
            @Override
            public void result(boolean isSuccess, AVException e) {
                hideLoading();
                if(e == null)
                {
                    UserClass user = UserModel.getInstance().getCurrentUser();
                    // Even on success the user may be null, in which case the views keep their
                    // layout defaults.
                    if(user != null)
                    {
                        CommonFunction.setUserIcon(UserEditActivity.this, user.getAvatar(),
                                R.drawable.touxiang_man_default, mUserIconImageView, null);
                        // A null or empty nickname falls back to the user's default nickname.
                        if(TextUtils.isEmpty(user.getNickName())) {
                            mUserNameTV.setText(user.getDefaultNickName());
                        }
                        else
                        {
                            mUserNameTV.setText(user.getNickName());
                        }

                        mRelationTV.setText(user.getRelationName());
                    }
                }
                else{
                    // Both dialog buttons close the screen when loading fails.
                    CommonFunction.showTipDialogError(UserEditActivity.this, "", CommonFunction.getErrorMsg(e), new AlertDialogResultCallack() {
                        @Override
                        public void cannel() {
                            onBackPressed();
                        }

                        @Override
                        public void ok() {
                            onBackPressed();
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode , int resultCode ,Intent data)
    {
        // A null result intent, as when a picker is cancelled, changes nothing; resultCode is not
        // consulted.
        if(data == null) return;
        if(requestCode == Constants.ACTIVITY_RESULT_IMAGE_SELECT)
        {
            if(data != null) {
                String imagePath = data.getStringExtra("IMAGE_URL");
                // A new non-empty path is shown immediately from the local file, then uploaded
                // through mHandler.
                if(!mCurrentSelectIconPath.equals(imagePath))
                {
                    mCurrentSelectIconPath = imagePath;
                    if (!mCurrentSelectIconPath.isEmpty()){
                        CommonFunction.setUserIcon(UserEditActivity.this,CommonFunction.getUILFilePath(mCurrentSelectIconPath),R.drawable.touxiang_man_default,mUserIconImageView,null);
                        mHandler.sendEmptyMessage(Constants.CUT_IMAGE_COMPLETE);
                    }
                }
            }
        }
        else if(requestCode == Constants.ACTIVITY_RESULT_USER_NAME_EDIT)
        {
            String name = data.getStringExtra("content");
            String curName = mUserNameTV.getText().toString();
            // Saves only on change. The text view is updated before the save completes and is not
            // reverted if the save fails.
            if(!name.equals(curName))
            {
                mUserNameTV.setText(name);
                saveData("",name,"");
            }
        }
        else if(requestCode == Constants.ACTIVITY_RESULT_OPTION_RELATION)
        {
            // A missing INDEX extra defaults to 0, the first relation.
            String relation = UserModel.mRelationArray[data.getIntExtra("INDEX",0)];
            String curRelation = mRelationTV.getText().toString();
            if(!relation.equals(curRelation))
            {
                mRelationTV.setText(relation);
                saveData("","",relation);
            }
        }

    }

    /**
     * Created on the main thread during activity construction, so its messages, including those
     * posted from upload callbacks, are handled there. CUT_IMAGE_COMPLETE starts the upload,
     * UPLOAD_SUCCESS saves the URL, and UPLOAD_FAILED hides the loader and reports.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if(msg.what == Constants.CUT_IMAGE_COMPLETE) {
                showLoading(getString(R.string.saving_data_tip));
                // A fresh UUID names each upload task; the file is the one at
                // mCurrentSelectIconPath when the message is handled.
                FileUploader.getInstance().fileUploadTask(CommonFunction.getUUID(), mCurrentSelectIconPath, new FileUploader.UploadTaskCallback() {
                    @Override
                    public void onTaskStart(String taskid, String filepath) {
                        LogUtils.d("start upload filepath= " + filepath);
                    }

                    @Override
                    public void onTaskProgress(String taskid, String filepath, long cur, long total) {
                        LogUtils.d("upload filepath= " + filepath + " progress " + cur + "%");

                    }

                    @Override
                    public void onTaskSuccess(String taskid, String filepath, String url) {
                        LogUtils.d("success upload filepath= " + filepath + " url " + url);

                        Bundle bundle = new Bundle();
                        bundle.putString("taskid", taskid);
                        bundle.putString("filepath", filepath);
                        bundle.putString("fileurl", url);

                        // The URL travels in the Bundle under fileurl for the UPLOAD_SUCCESS
                        // branch to read.
                        Message msg = new Message();
                        msg.what = Constants.UPLOAD_SUCCESS;
                        msg.setData(bundle);
                        mHandler.sendMessage(msg);

                        // Deletes the local cropped file once it is uploaded.
                        File file = new File(filepath);
                        if(file != null) {
                            if(file.exists()) {
                                file.delete();
                            }
                        }
                    }

                    @Override
                    public void onTaskFailed(String taskid, String filepath) {
                        mHandler.sendEmptyMessage(Constants.UPLOAD_FAILED);
                    }
                });
            }
            else if(msg.what == Constants.UPLOAD_SUCCESS)
            {
                String iconUrl = msg.getData().getString("fileurl");
                // Only the avatar field gets a value here; nickname and relation are passed as
                // empty strings.
                saveData(iconUrl,"","");
            }
            else if(msg.what == Constants.UPLOAD_FAILED)
            {
                hideLoading();
                CommonFunction.showTipDialogError(UserEditActivity.this,getString(R.string.upload_picture_failed));
            }
            // Returning false lets the Handler's own handleMessage, which is empty, run too.
            return false;
        }
    });

    /**
     * Just defers to the default, which finishes the activity; the back button and the error
     * dialog both use it.
     */
    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }
}
