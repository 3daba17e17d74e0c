/*
 * Shows and edits the current user's child profile: the avatar, name, birthday and gender, plus
 * the user's relation to the child. On creation, pullData loads the data through
 * UserModel.pullChildInfo and fills the views from the ChildClass and FamilyRelationShipClass
 * taken from the current user. Each row opens a picker screen for a result. onActivityResult
 * compares each returned value with what is shown and, only when it changed, updates the view and
 * the model object, then saves it in the background. A new avatar goes through mHandler: the
 * cropped file is uploaded, its URL is set on the child, and the child is saved.
 */
package com.renvovel.qikedou.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.SaveCallback;
import com.lidroid.xutils.util.LogUtils;
import com.renvovel.qikedou.R;
import com.renvovel.qikedou.model.BooleanResultCallback;
import com.renvovel.qikedou.model.UserModel;
import com.renvovel.qikedou.model.subclass.ChildClass;
import com.renvovel.qikedou.model.subclass.FamilyRelationShipClass;
import com.renvovel.qikedou.utils.AlertDialogResultCallack;
import com.renvovel.qikedou.utils.CommonFunction;
import com.renvovel.qikedou.utils.Constants;
import com.renvovel.qikedou.utils.FileUploader;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class UserBabyEditActivity extends BaseActivity{

    private RelativeLayout mUserContainer;
    private RelativeLayout mBirthdayContainer;
    private RelativeLayout mSexContainer;
    private RelativeLayout mRelationContainer;
    private TextView mNameTextView;
    private TextView mBirthdayTextView;
    private TextView mSexTextView;
    private TextView mRelationTextView;
    private ImageView  mBabyIconImageView;
    /**
     * Formats birthdays with em dash characters (U+2014) between year, month and day instead of
     * hyphens; used both when loading and after a date is picked.
     */
    private SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("yyyy\u2014MM\u2014dd");

    /**
     * Local path of the last cropped image. It starts empty, so the first non-empty selection
     * always differs from it, and picking the same path again is ignored and not uploaded twice.
     */
    private String mCurrentSelectIconPath = "";

    /**
     * Both stay null until pullData's callback fills them, and the child stays null if the user
     * has no family relationship; the edit branches in onActivityResult check for null before
     * writing to them.
     */
    private ChildClass mChildClass = null;
    private FamilyRelationShipClass mFamilyRelationShipClass = null;

    /**
     * Defaults to the current time so the date picker has a value to open on before pullData
     * replaces it with the stored birthday.
     */
    private Date mBirthdayDate = new Date();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_baby_edit);

        ImageView img = (ImageView)findViewById(R.id.backImageView);
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        mBabyIconImageView = (ImageView)findViewById(R.id.babyImageView);
        mUserContainer = (RelativeLayout)findViewById(R.id.userContainer);
        mNameTextView = (TextView)findViewById(R.id.nameTextView);
        mBirthdayContainer = (RelativeLayout)findViewById(R.id.birthdayContainer);
        mBirthdayTextView = (TextView)findViewById(R.id.birthdayTextView);
        mSexContainer = (RelativeLayout)findViewById(R.id.sexContainer);
        mSexTextView = (TextView)findViewById(R.id.sexTextView);
        mRelationContainer = (RelativeLayout)findViewById(R.id.releationContainer);
        mRelationTextView = (TextView)findViewById(R.id.releationTextView);

        // The picker returns the cropped image's local path in the IMAGE_URL extra, which
        // onActivityResult handles.
        mBabyIconImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UserBabyEditActivity.this,PictureCutSelectActivity.class);
                startActivityForResult(intent,Constants.ACTIVITY_RESULT_IMAGE_SELECT);
            }
        });

        mUserContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request code is also sent as the type extra; the edited text comes back in
                // the content extra.
                Intent intent = new Intent(UserBabyEditActivity.this,TextEditActivity.class);
                intent.putExtra("title",getString(R.string.nick_name));
                intent.putExtra("content",mNameTextView.getText().toString());
                intent.putExtra("type",Constants.ACTIVITY_RESULT_BABY_NAME_EDIT);
                startActivityForResult(intent,Constants.ACTIVITY_RESULT_BABY_NAME_EDIT);
            }
        });

        mBirthdayContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UserBabyEditActivity.this,DateSelectActivity.class);
                intent.putExtra("TITLE",getString(R.string.set_birthday));
                // Date is Serializable, so the current birthday travels as an extra, and the
                // picker returns the chosen one under the same key.
                intent.putExtra("SELECT_DATE",mBirthdayDate);
                startActivityForResult(intent,Constants.ACTIVITY_RESULT_DATE);
            }
        });

        mSexContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UserBabyEditActivity.this,OptionsSelectActivity.class);
                intent.putExtra("TITLE",getString(R.string.select_sex));
                // The picker opens on the position of the currently shown gender and returns the
                // chosen position in INDEX.
                intent.putExtra("INDEX",getSexIndex());
                intent.putExtra("VALUE", UserModel.mSexArray);

                startActivityForResult(intent, Constants.ACTIVITY_RESULT_OPTION_SEX);
            }
        });

        mRelationContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UserBabyEditActivity.this, OptionsSelectActivity.class);
                intent.putExtra("TITLE", getString(R.string.select_relation));
                intent.putExtra("INDEX", getRelationIndex());

                intent.putExtra("VALUE",UserModel.mRelationArray);
                startActivityForResult(intent,Constants.ACTIVITY_RESULT_OPTION_RELATION);
            }
        });
        // Runs last so that every view field and listener is set before the asynchronous callback
        // writes to them.
        pullData();
    }

    /**
     * Finds the position of the shown text in UserModel.mSexArray by a linear scan, used to
     * preselect it in the picker. With no match, for example while the text is still empty before
     * loading, the loop runs to the end and the result equals the array's length.
     */
    private int getSexIndex()
    {
        int index = 0;

        String curSex = mSexTextView.getText().toString();
        for(String sex : UserModel.mSexArray)
        {
            if(curSex.equals(sex))
            {
                break;
            }
            index++;
        }

        return index;
    }

    /**
     * Same scan over UserModel.mRelationArray for the shown relation; no match likewise yields the
     * array length.
     */
    private int getRelationIndex()
    {
        int index = 0;

        String curRelation = mRelationTextView.getText().toString();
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

    private void pullData()
    {
        showLoading("");
        UserModel.getInstance().pullChildInfo(new BooleanResultCallback() {
            @Override
            public void result(boolean isSuccess, AVException e) {
                // The loader is hidden before branching, so both the success path and the error
                // path clear it.
                hideLoading();

                // The child is read through the current user's family relationship. If there is
                // none, mChildClass keeps its old value (null on first load) and the error branch
                // below runs.
                mFamilyRelationShipClass = UserModel.getInstance().getCurrentUser().getFamilyRelationShip();
                if(mFamilyRelationShipClass != null)
                {
                    mChildClass = mFamilyRelationShipClass.getChildren();
                }

                if(e == null && mChildClass != null)
                {
                    CommonFunction.setUserIcon(UserBabyEditActivity.this,mChildClass.getAvatar(),R.drawable.touxiang_baby_default,mBabyIconImageView,null);
                    mNameTextView.setText(mChildClass.getName());
                    mBirthdayDate = mChildClass.getBirthday();

                    mBirthdayTextView.setText(mSimpleDateFormat.format(mChildClass.getBirthday()));
                    // Gender is stored one-based: a gender of 1 shows mSexArray[0] and 2 shows
                    // mSexArray[1]. The sex branch in onActivityResult adds 1 to the picker index
                    // to keep this mapping.
                    mSexTextView.setText(UserModel.mSexArray[mChildClass.getGender()-1]);
                    mRelationTextView.setText(mFamilyRelationShipClass.getRelationName());
                }
                else {
                    // Whether the dialog is cancelled or confirmed, the screen closes, since there
                    // is no child data to edit.
                    CommonFunction.showTipDialogError(UserBabyEditActivity.this, "", CommonFunction.getErrorMsg(e), new AlertDialogResultCallack() {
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

    /**
     * Saves the whole child object in the background after an edit to it, and does nothing when no
     * child was loaded. hideLoading runs on completion whether or not a loader is showing, which
     * is how the avatar upload's indicator gets cleared.
     */
    private void saveData()
    {
        if(mChildClass != null) {
            mChildClass.saveInBackground(new SaveCallback() {
                @Override
                public void done(AVException e) {
                    hideLoading();
                    if (e != null) {
                        CommonFunction.showTipDialog(UserBabyEditActivity.this, getString(R.string.user_update_info_failed), CommonFunction.getErrorMsg(e), "", null);
                    }
                }
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode , int resultCode ,Intent data)
    {
        // A picker closed without returning data gives a null intent, so nothing changes;
        // resultCode is not checked, and each branch relies on the extras instead.
        if(data == null) return;
        if(requestCode == Constants.ACTIVITY_RESULT_IMAGE_SELECT)
        {
            if(data != null) {
                String imagePath = data.getStringExtra("IMAGE_URL");
                // Choosing the same file again does nothing. A new non-empty path is previewed at
                // once from local storage, and the upload is then started through mHandler.
                if(!mCurrentSelectIconPath.equals(imagePath))
                {
                    mCurrentSelectIconPath = imagePath;
                    if (!mCurrentSelectIconPath.isEmpty()){
                        CommonFunction.setUserIcon(UserBabyEditActivity.this,CommonFunction.getUILFilePath(mCurrentSelectIconPath),R.drawable.touxiang_man_default,mBabyIconImageView,null);
                        mHandler.sendEmptyMessage(Constants.CUT_IMAGE_COMPLETE);
                    }
                }
            }
        }
        else if(requestCode == Constants.ACTIVITY_RESULT_BABY_NAME_EDIT)
        {
            String name = data.getStringExtra("content");
            String curName = mNameTextView.getText().toString();
            // Saves only when the name really changed; the model is updated before saveData so
            // that the save carries the new name.
            if(!name.equals(curName))
            {
                mNameTextView.setText(name);
                if(mChildClass != null) {
                    mChildClass.setName(name);
                }
                saveData();
            }
        }
        else if(requestCode == Constants.ACTIVITY_RESULT_OPTION_SEX)
        {
            // The returned position indexes mSexArray; a missing INDEX extra falls back to 0, the
            // first entry.
            String sex = UserModel.mSexArray[data.getIntExtra("INDEX",0)];
            if(!mSexTextView.getText().toString().equals(sex)) {
                mSexTextView.setText(sex);
                if(mChildClass != null) {
                    mChildClass.setGender(data.getIntExtra("INDEX",0)+1);
                }
                saveData();
            }
        }
        else if(requestCode == Constants.ACTIVITY_RESULT_DATE)
        {
            // Ignores a result that carries no date.
            if(data.hasExtra("SELECT_DATE") && data.getSerializableExtra("SELECT_DATE") != null)
            {
                Date date = (Date)data.getSerializableExtra("SELECT_DATE");
                // Date.equals compares millisecond values, so returning the unchanged date skips
                // the save.
                if(!mBirthdayDate.equals(date))
                {
                    mBirthdayDate = date;
                    mBirthdayTextView.setText(mSimpleDateFormat.format(mBirthdayDate));
                    if(mChildClass != null) {
                        mChildClass.setBirthday(mBirthdayDate);
                    }
                    saveData();
                }
            }
        }
        else if(requestCode == Constants.ACTIVITY_RESULT_OPTION_RELATION)
        {
            String relation = UserModel.mRelationArray[data.getIntExtra("INDEX", 0)];
            if(!mRelationTextView.getText().toString().equals(relation))
            {
                mRelationTextView.setText(relation);
                // The relation is held on the family relationship object, not on the child, so it
                // is saved here directly and not through saveData; no loading indicator is shown
                // for this save.
                if(mFamilyRelationShipClass != null)
                {
                    mFamilyRelationShipClass.setRelationName(relation);
                    mFamilyRelationShipClass.saveInBackground(new SaveCallback() {
                        @Override
                        public void done(AVException e) {
                            if (e != null) {
                                CommonFunction.showTipDialog(UserBabyEditActivity.this, getString(R.string.user_update_info_failed), CommonFunction.getErrorMsg(e), "", null);
                            }
                        }
                    });
                }
            }
        }

    }

    /**
     * Created on the main thread while the activity is constructed, so its callback runs there
     * whichever thread FileUploader reports from. Messages follow the avatar flow:
     * CUT_IMAGE_COMPLETE starts the upload, UPLOAD_SUCCESS stores the URL and saves, and
     * UPLOAD_FAILED hides the loader and reports.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if(msg.what == Constants.CUT_IMAGE_COMPLETE) {
                showLoading("");
                // Each upload gets a fresh UUID as its task id; the file uploaded is whatever
                // mCurrentSelectIconPath holds when this message is handled.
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

                        // The URL is passed back in the message Bundle under fileurl; the task id
                        // and path go with it, but only fileurl is read.
                        Message msg = new Message();
                        msg.what = Constants.UPLOAD_SUCCESS;
                        msg.setData(bundle);
                        mHandler.sendMessage(msg);

                        // Deletes the local cropped file once the upload succeeds, after the
                        // success message has been queued.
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
                // Sets the avatar URL on the child and saves it; saveData's callback hides the
                // loader shown when the upload started.
                String iconUrl = msg.getData().getString("fileurl");
                mChildClass.setAvatar(iconUrl);
                saveData();
            }

            else if(msg.what == Constants.UPLOAD_FAILED)
            {
                hideLoading();
                CommonFunction.showTipDialogError(UserBabyEditActivity.this,getString(R.string.upload_picture_failed));
            }
            // Returning false lets the Handler also run its own handleMessage, which does nothing
            // in a plain Handler.
            return false;
        }
    });

    /**
     * Only delegates to the default behaviour, which finishes the activity; the back button and
     * both error-dialog buttons route through here.
     */
    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }
}
