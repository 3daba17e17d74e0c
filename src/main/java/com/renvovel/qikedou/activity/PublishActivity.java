/*
 * Records a spoken story of up to five minutes into an AAC file, lets the user pick a cropped
 * cover image and type a title, and then publishes the three together; on failure or on leaving,
 * it offers to keep them as a local draft. Click handlers only change mRecordState. Two background
 * threads react to it: TimeCountThread counts seconds while recording, and RecordThread opens,
 * pauses and closes the microphone, encoder and output file. Both threads report back through
 * handlers on the main thread, and mHandler refreshes the buttons with recordStateChange and
 * enablePublish. Publishing uploads the audio, then the image, then calls saveData, strictly in
 * that order.
 */
package com.renvovel.qikedou.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.avos.avoscloud.AVException;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.sinaapp.bashell.VoAACEncoder;
import com.renvovel.qikedou.MainApplication;
import com.renvovel.qikedou.R;
import com.renvovel.qikedou.model.BooleanResultCallback;
import com.renvovel.qikedou.model.ListenStoryModel;
import com.renvovel.qikedou.model.subclass.LocalListenStoryClass;
import com.renvovel.qikedou.utils.AlertDialogResultCallack;
import com.renvovel.qikedou.utils.CommonFunction;
import com.renvovel.qikedou.utils.Constants;
import com.renvovel.qikedou.utils.FileUploader;
import com.renvovel.qikedou.utils.VoiceControl;
import com.renvovel.qikedou.utils.imageloader.NativeImageLoader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

/**
 * Views are only touched from main-thread code (lifecycle methods, listeners and the two
 * handlers), while the worker threads share the recording fields below with it.
 */
public class PublishActivity extends BaseActivity {
    private LinearLayout mRecordLayout;
    private TextView mRecordTextView;
    private LinearLayout mFinishLayout;
    private TextView mFinishTextView;
    private TextView mProgrsssTV;
    private ImageView mPlayImageView;
    private ImageView mDeleteImageView;
    private RelativeLayout mPlayLayout;
    private RelativeLayout mSelectBgLayout;
    private RelativeLayout mSelectTipLayout;
    private ImageView mSelectImageView;
    private EditText mTitleEditText;
    private TextView mPublishTextView;

    /**
     * Written by click handlers, onStop and TimeCountThread, and polled by RecordThread; volatile
     * so each thread sees the latest value without locking.
     */
    private volatile MediaRecorderState mRecordState = MediaRecorderState.INIT;
    /**
     * Transitions used by the handlers: INIT to RECORDING, RECORDING and PAUSED toggle, either of
     * them to STOPPED, and delete sends any non-recording state back to INIT.
     */
    private enum MediaRecorderState{
        INIT,RECORDING,PAUSED,STOPPED
    }
    /**
     * Built during field initialization, which runs on the main thread, so its messages are
     * handled there and may update mProgrsssTV.
     */
    private TimeCountHandler mTimeCountHandler = new TimeCountHandler();

    /**
     * Recorded seconds; it is reset to 0 when the INIT state is drawn and in onStop.
     */
    private volatile int mTimeCount = 0;
    /**
     * An empty string means there is no finished recording; it is filled by RecordThread when a
     * recording is closed, or from the draft intent.
     */
    private String mAudioFilePath = "";
    private String mImageFilePath = "";
    /**
     * Both URLs are filled by the upload chain in mHandler before saveData reads them.
     */
    private String mAudioFileURL = "";
    private String mImageFileURL = "";
    /**
     * Id of the local draft this screen was opened from or last saved to, or -1 for none.
     */
    private int mLocalStoryId = -1;
    /**
     * Open from the first RECORDING pass until STOPPED is handled, including while paused, so a
     * resumed recording appends to the same file.
     */
    private FileOutputStream mFos = null;
    private volatile boolean mDestroyed = false; // ends the two worker threads
    private boolean mLeaving = false; // back was pressed: leave once the draft question is answered


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish);

        LinearLayout backLayout  = (LinearLayout)findViewById(R.id.back_button);
        backLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });

        mRecordLayout = (LinearLayout)findViewById(R.id.recordLayout);
        mRecordTextView = (TextView)findViewById(R.id.recordTextView);
        mFinishLayout = (LinearLayout)findViewById(R.id.finishRecordLayout);
        mFinishTextView = (TextView)findViewById(R.id.finishTextView);
        mProgrsssTV = (TextView)findViewById(R.id.progressTextView);
        mPlayImageView = (ImageView)findViewById(R.id.playImageView);
        mDeleteImageView = (ImageView)findViewById(R.id.deleteImageView);
        mPlayLayout = (RelativeLayout)findViewById(R.id.playLayout);
        mSelectBgLayout = (RelativeLayout)findViewById(R.id.selectBgLayout);
        mSelectTipLayout = (RelativeLayout)findViewById(R.id.selectTipLayout);
        mSelectImageView = (ImageView)findViewById(R.id.selectImageView);
        mTitleEditText = (EditText)findViewById(R.id.titleEditText);
        mTitleEditText.clearFocus();
        mPublishTextView = (TextView)findViewById(R.id.publishTextView);

        // Extras carry a saved draft back into the screen: title, cover path, audio path and its
        // local id.
        Intent in = getIntent();
        String title = in.getStringExtra("title");
        if((title != null) && !TextUtils.isEmpty(title)){
            mTitleEditText.setText(title);
        }
        String iconPath = in.getStringExtra("imagePath");
        if((iconPath != null) && !TextUtils.isEmpty(iconPath)){
            mImageFilePath = iconPath;
            CommonFunction.loadImage(mImageFilePath, 0, new ImageSize(-1, 276), mSelectImageView, null);
            mSelectImageView.setVisibility(View.VISIBLE);
            mSelectTipLayout.setVisibility(View.GONE);
        }
        String audioPath = in.getStringExtra("audioPath");
        if((audioPath != null) && !TextUtils.isEmpty(audioPath)){
            mAudioFilePath = audioPath;
            // RecordThread does nothing in STOPPED while mFos is null, so no update message will
            // come; the buttons are redrawn here directly.
            mRecordState = MediaRecorderState.STOPPED;
            recordStateChange();
        }
        mLocalStoryId = in.getIntExtra("STORY_ID", -1);
        // Run once after the extras are applied, so a complete draft opens with publishing already
        // enabled.
        enablePublish();

        // Only the state changes here; RecordThread notices it within one poll and posts
        // UPDATE_RECORD_STATE, which redraws the buttons. A click in STOPPED changes nothing.
        mRecordLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mRecordState == MediaRecorderState.INIT){
                    mRecordState = MediaRecorderState.RECORDING;
                } else if(mRecordState == MediaRecorderState.RECORDING){
                    mRecordState = MediaRecorderState.PAUSED;
                } else if(mRecordState == MediaRecorderState.PAUSED){
                    mRecordState = MediaRecorderState.RECORDING;
                }
            }
        });

        // Finishing from RECORDING or PAUSED hands the open file to RecordThread's STOPPED branch,
        // which closes it and publishes its path.
        mFinishLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mRecordState == MediaRecorderState.RECORDING){
                    mRecordState = MediaRecorderState.STOPPED;
                } else if(mRecordState == MediaRecorderState.PAUSED){
                    mRecordState = MediaRecorderState.STOPPED;
                }
            }
        });

        mPlayImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Playback is ignored while a recording is open, so the file is never read while
                // it is still being written.
                if((mRecordState == MediaRecorderState.RECORDING) || (mRecordState == MediaRecorderState.PAUSED)){

                } else {
                    VoiceControl.getInstance().start_play_record(mAudioFilePath, new VoiceControl.OnCompleteListener() {
                        @Override
                        public void onCompletion() {
                        }
                    });
                }
            }
        });

        mDeleteImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if((mRecordState == MediaRecorderState.RECORDING) || (mRecordState == MediaRecorderState.PAUSED)){

                } else {
                    // Back to INIT; RecordThread then clears mAudioFilePath and posts an update,
                    // which resets the counter and disables publishing. The next recording reuses
                    // the same path, and FileOutputStream truncates it.
                    mRecordState = MediaRecorderState.INIT;
                    VoiceControl.getInstance().stop_play_record();
                }
            }
        });

        mPlayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if((mRecordState == MediaRecorderState.RECORDING) || (mRecordState == MediaRecorderState.PAUSED)){

                } else {
                    // Unlike the play icon, the whole play area first checks that a recording path
                    // exists.
                    if(!TextUtils.isEmpty(mAudioFilePath)){
                        VoiceControl.getInstance().start_play_record_impl(mAudioFilePath, new VoiceControl.OnCompleteListener() {
                            @Override
                            public void onCompletion() {
                            }
                        });
                    }
                }
            }
        });

        mSelectBgLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in =new Intent(PublishActivity.this, PictureCutSelectActivity.class);
                // The crop size asked for here, 900 by 496, is the same size onActivityResult
                // decodes the preview at.
                in.putExtra("IMAGE_HEIGHT",496);
                in.putExtra("IMAGE_WIDTH",900);
                startActivityForResult(in, Constants.ACTIVITY_RESULT_IMAGE_SELECT);
            }
        });

        mTitleEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Re-checked after every edit, so the publish button follows the title.
                enablePublish();
            }
        });

        mPublishTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Publishing goes through mHandler, so the upload chain starts on the main thread.
                mHandler.sendEmptyMessage(UPLOAD_FILE_ACTION);

            }
        });

        // The AudioRecord buffer must hold at least one READ_SIZE read; for example, a device
        // minimum of 1280 bytes is raised to 2048.
        mMinReadSize = AudioRecord.getMinBufferSize(mSampleRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        if(mMinReadSize < READ_SIZE){
            mMinReadSize = READ_SIZE;
        }
        // Both threads loop until onDestroy sets mDestroyed; RecordThread may run a little longer
        // to close an open file.
        Thread t = new Thread(new TimeCountThread());
        t.start();
        Thread record = new Thread(new RecordThread());
        record.start();
    }

    /**
     * Last step of the upload chain: sends the two URLs and the trimmed title. On an error the
     * user is offered a draft with the failure text; on success the draft entry this screen came
     * from is removed and the screen closes.
     */
    private void saveData(){
        ListenStoryModel.getInstance().publishNewStory(mAudioFileURL, mImageFileURL, mTitleEditText.getText().toString().trim(), new BooleanResultCallback() {
            @Override
            public void result(boolean isSuccess, AVException exception) {
                hideLoading();
                if(exception != null){
                    saveToDraft(getString(R.string.publish_failed));
                } else {
                    if(mLocalStoryId >= 0){
                        ListenStoryModel.getInstance().deleteLocal(mLocalStoryId);
                    }
                    File f = new File(mImageFilePath); // the cover is kept until the story is saved
                    if(f != null && f.exists()){
                        f.delete();
                    }
                    finish();
                }
            }
        });
    }

    private void recordStateChange(){
        // Redraws the controls for the current state, called on the main thread from onCreate and
        // from UPDATE_RECORD_STATE messages. A dimmed text color goes with each disabled button.
        if(mRecordState == MediaRecorderState.INIT){
            mTimeCount = 0;
            mRecordLayout.setEnabled(true);
            mRecordTextView.setTextColor(getResources().getColor(R.color.color_FFFFFFFF));
            mFinishLayout.setEnabled(false);
            mFinishTextView.setTextColor(getResources().getColor(R.color.color_99FFFFFF));
            // The total shown matches the 300-second limit in TimeCountThread.
            mProgrsssTV.setText("00:00/05:00");
            mPlayImageView.setVisibility(View.INVISIBLE);
        } else if(mRecordState == MediaRecorderState.RECORDING){
            mRecordLayout.setEnabled(true);
            mRecordTextView.setTextColor(getResources().getColor(R.color.color_FFFFFFFF));
            mRecordTextView.setText(getString(R.string.pause2));
            mFinishLayout.setEnabled(true);
            mFinishTextView.setTextColor(getResources().getColor(R.color.color_FFFFFFFF));
            mPlayImageView.setVisibility(View.INVISIBLE);
        } else if(mRecordState == MediaRecorderState.PAUSED){
            mRecordLayout.setEnabled(true);
            mRecordTextView.setTextColor(getResources().getColor(R.color.color_FFFFFFFF));
            mRecordTextView.setText(getString(R.string.continue2));
            mFinishLayout.setEnabled(true);
            mFinishTextView.setTextColor(getResources().getColor(R.color.color_FFFFFFFF));
            mPlayImageView.setVisibility(View.INVISIBLE);
        } else if(mRecordState == MediaRecorderState.STOPPED){
            // A finished recording can only be played or deleted; both record buttons are disabled
            // until delete returns to INIT.
            mRecordLayout.setEnabled(false);
            mRecordTextView.setTextColor(getResources().getColor(R.color.color_99FFFFFF));
            mRecordTextView.setText(getString(R.string.start2));
            mFinishLayout.setEnabled(false);
            mFinishTextView.setTextColor(getResources().getColor(R.color.color_99FFFFFF));
            mPlayImageView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        // Set before asking, so either answer in saveToDraft's dialog then finishes the screen.
        mLeaving = true;
        saveToDraft(getString(R.string.saveto_draft_tip));
        // With neither a cover nor a recording, saveToDraft shows no dialog, so the screen closes
        // at once.
        if((TextUtils.isEmpty(mImageFilePath)) && (TextUtils.isEmpty(mAudioFilePath))){
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        mDestroyed = true;
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        // A recording left open while hidden is finished: RecordThread closes the file and
        // publishes its path.
        if((mRecordState == MediaRecorderState.RECORDING) || (mRecordState == MediaRecorderState.PAUSED)){
            mRecordState = MediaRecorderState.STOPPED;
        }
        mTimeCount = 0;
        super.onStop();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if ((requestCode == Constants.ACTIVITY_RESULT_IMAGE_SELECT) && (data != null)) {
            String imagePath = data.getStringExtra("IMAGE_URL");
            if (!mImageFilePath.equals(imagePath)) {
                mImageFilePath = imagePath;
                if (!mImageFilePath.isEmpty()) {
                    // Publishing is re-checked only once the bitmap has decoded, inside the
                    // callback.
                    NativeImageLoader.getInstance().loadNativeImage(mImageFilePath, new Point(900, 496), new NativeImageLoader.NativeImageCallBack() {
                        @Override
                        public void onImageLoader(Bitmap bitmap, String path) {
                            if (bitmap != null) {
                                mSelectImageView.setImageBitmap(bitmap);
                                mSelectImageView.setVisibility(View.VISIBLE);
                                mSelectTipLayout.setVisibility(View.GONE);
                                enablePublish();
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Offers to keep the cover, recording and trimmed title as a local draft, but only when a
     * cover or a recording exists. Either answer finishes the screen if back was pressed.
     */
    private void saveToDraft(String content){
        if((!TextUtils.isEmpty(mImageFilePath)) || (!TextUtils.isEmpty(mAudioFilePath))){
            CommonFunction.showDialog(this, content, "", "", "", new AlertDialogResultCallack() {
                @Override
                public void cannel() {
                    if(mLeaving){
                        finish();
                    }
                }

                @Override
                public void ok() {
                    LocalListenStoryClass localListenStoryClass = new LocalListenStoryClass();
                    localListenStoryClass.setAudioPath(mAudioFilePath);
                    localListenStoryClass.setBkImagePath(mImageFilePath);
                    localListenStoryClass.setTitle(mTitleEditText.getText().toString().trim());
                    // The old entry is deleted before the new one is added, and its new id is
                    // stored, so saving twice leaves one draft rather than two.
                    if(mLocalStoryId >= 0){
                        ListenStoryModel.getInstance().deleteLocal(mLocalStoryId);
                    }
                    ListenStoryModel.getInstance().addLocal(localListenStoryClass);
                    mLocalStoryId = localListenStoryClass.getId();
                    if(mLeaving){
                        finish();
                    }
                }
            });
        }
    }

    /**
     * Publishing needs a recording, a cover and a title; the title is checked untrimmed here,
     * while saveData sends it trimmed.
     */
    private void enablePublish(){
        if((!TextUtils.isEmpty(mAudioFilePath)) &&
                (!TextUtils.isEmpty(mImageFilePath)) &&
                (!TextUtils.isEmpty(mTitleEditText.getText().toString()))){
            mPublishTextView.setEnabled(true);
            mPublishTextView.setTextColor(getResources().getColor(R.color.color_FFFFFFFF));
        } else {
            mPublishTextView.setEnabled(false);
            mPublishTextView.setTextColor(getResources().getColor(R.color.color_99FFFFFF));
        }
    }

    @Override
    public boolean deleteFile(String filePath) {
        File file = new File(filePath);
        if (file == null ||! file.isFile() ||! file.exists())
            return false;
        return file.delete();
    }

    // Counts recording seconds and stops the recording after five minutes.
    class TimeCountThread implements Runnable{
        @Override
        public void run() {
            while(!mDestroyed) {
                // Only RECORDING time is counted; paused or stopped seconds are skipped, so the
                // counter resumes where it paused.
                if(mRecordState == MediaRecorderState.RECORDING) {
                    Message msg = new Message();
                    // The same code is checked in TimeCountHandler; any other value would leave
                    // the label unchanged.
                    msg.what = 0xffffffff;
                    mTimeCountHandler.sendMessage(msg);
                    mTimeCount++;
                    // At 300 seconds the state is forced to STOPPED and the buttons are redrawn,
                    // so RecordThread closes the file on its next pass.
                    if(mTimeCount >= 5 * 60) {
                        mRecordState = MediaRecorderState.STOPPED;
                        mHandler.sendEmptyMessage(UPDATE_RECORD_STATE);
                    }
                }
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    /**
     * Formats mTimeCount as zero-padded minutes and seconds of the five-minute limit.
     */
    class TimeCountHandler extends Handler {

        public TimeCountHandler() {

        }

        public TimeCountHandler(Looper L) {
            super(L);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0xffffffff){
                String min;
                String s;
                // For example, 125 seconds gives minute 2 and second 5, shown as 02:05/05:00.
                int minute = mTimeCount/60;
                int second = mTimeCount%60;
                if (minute >= 10){
                    min =  ""+minute;
                }else {
                    min =  "0"+minute;
                }
                if (second >= 10){
                    s = ""+second;
                }else {
                    s = "0"+second;
                }
                mProgrsssTV.setText(min+":"+s+"/05:00");
            }
        }
    }

    /**
     * A polling loop over mRecordState that owns the microphone, encoder and output file. Each
     * branch ends in continue, and the idle branches sleep 200 ms between polls.
     */
    class RecordThread implements Runnable{
        @Override
        public void run() {
            // One path per thread run, named by the current time in milliseconds, so every
            // recording from this screen goes to the same file.
            String path = MainApplication.mTempFilePath + "/" + (new Date().getTime()) + ".aac";
            deleteFile(path);
            while(!mDestroyed || mFos != null) { // a recording stopped at onStop is closed first
                if(mRecordState == MediaRecorderState.INIT){
                    // Clearing the path once and posting an update is how a delete reaches the UI;
                    // after that this branch only sleeps.
                    if(!mAudioFilePath.isEmpty()){
                        mAudioFilePath = "";
                        mHandler.sendEmptyMessage(UPDATE_RECORD_STATE);
                    } else {
                        try {
                            Thread.sleep(200);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    continue;
                }
                if(mRecordState == MediaRecorderState.RECORDING){
                    // Opened only on the first RECORDING pass; a resume after a pause finds it
                    // already open and keeps appending.
                    if(mFos == null){
                        try {
                            mFos = new FileOutputStream(path);
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                    // One encoder per recording, kept through pauses and released only in the
                    // STOPPED branch.
                    if(mEncoder == null){
                        mEncoder = new VoAACEncoder();
                        mEncoder.Init(mSampleRate, 32000, (short)1, (short)1);
                    }
                    // A pause releases the microphone, so it is created again on each resume; the
                    // update posted here is what shows the pause label.
                    if(mRecordInstance == null){
                        mRecordInstance = new AudioRecord(MediaRecorder.AudioSource.MIC,
                                mSampleRate, AudioFormat.CHANNEL_IN_MONO,
                                AudioFormat.ENCODING_PCM_16BIT, mMinReadSize);
                        mRecordInstance.startRecording();
                        mHandler.sendEmptyMessage(UPDATE_RECORD_STATE);
                    }
                    // Each pass reads at most READ_SIZE bytes of 16-bit mono PCM, and only a
                    // positive read count leads to a write.
                    byte[] tempBuffer = new byte[READ_SIZE];
                    int bufferRead = mRecordInstance.read(tempBuffer, 0, READ_SIZE);
                    byte [] ret = mEncoder.Enc(tempBuffer);
                    if(bufferRead > 0) {
                        System.out.println("ret:" + ret.length);
                        try {
                            mFos.write(ret);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    continue;
                }
                if(mRecordState == MediaRecorderState.PAUSED){
                    // The microphone is released on the first paused pass only; later passes just
                    // sleep.
                    if(mRecordInstance != null){
                        mRecordInstance.stop();
                        mRecordInstance.release();
                        mRecordInstance = null;
                        mHandler.sendEmptyMessage(UPDATE_RECORD_STATE);
                    }
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    continue;
                }
                if(mRecordState == MediaRecorderState.STOPPED){
                    // An open file means a recording still needs closing, so this runs once per
                    // recording and later passes just sleep.
                    if(mFos != null){
                        if(mRecordInstance != null){
                            mRecordInstance.stop();
                            mRecordInstance.release();
                            mRecordInstance = null;
                        }
                        // The encoder is released before the file is closed and its path
                        // published, so the stored path always points at a closed file.
                        mEncoder.Uninit();
                        mEncoder = null;
                        try {
                            mFos.close();
                            mFos = null;
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        mAudioFilePath = path;
                        mHandler.sendEmptyMessage(UPDATE_RECORD_STATE);
                    } else {
                        try {
                            Thread.sleep(200);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    continue;
                }
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Message codes handled by mHandler.
     */
    private final int UPLOAD_FILE_ACTION = 9;
    private final int UPDATE_RECORD_STATE = 10;
    /**
     * Like TimeCountHandler, it is bound to the main thread's looper because it is built during
     * field initialization.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if(msg.what == UPLOAD_FILE_ACTION){
                showLoading(getString(R.string.saving));
                // The audio is uploaded first under a fresh id; the image upload starts only from
                // its success callback.
                FileUploader.getInstance().fileUploadTask(CommonFunction.getUUID(), mAudioFilePath, new FileUploader.UploadTaskCallback() {
                    @Override
                    public void onTaskStart(String taskid, String filepath) {

                    }

                    @Override
                    public void onTaskProgress(String taskid, String filepath, long cur, long total) {

                    }

                    @Override
                    public void onTaskSuccess(String taskid, String filepath, String url) {
                        mAudioFileURL = url;
                        // Second step: the cover image, and then saveData. A failure at either
                        // step hides the loading view and offers a draft with its own message.
                        FileUploader.getInstance().fileUploadTask(CommonFunction.getUUID(), mImageFilePath, new FileUploader.UploadTaskCallback() {
                            @Override
                            public void onTaskStart(String taskid, String filepath) {

                            }

                            @Override
                            public void onTaskProgress(String taskid, String filepath, long cur, long total) {

                            }

                            @Override
                            public void onTaskSuccess(String taskid, String filepath, String url) {
                                mImageFileURL = url;
                                saveData();
                            }

                            @Override
                            public void onTaskFailed(String taskid, String filepath) {
                                hideLoading();
                                saveToDraft(getString(R.string.publish_upload_picture_failed));
                            }
                        });
                    }

                    @Override
                    public void onTaskFailed(String taskid, String filepath) {
                        hideLoading();
                        saveToDraft(getString(R.string.publish_upload_audio_failed));
                    }
                });
            } else if(msg.what == UPDATE_RECORD_STATE){
                recordStateChange();
                enablePublish();
            }
            // Returning false lets the Handler's own handleMessage run too, which does nothing
            // here.
            return false;
        }
    });

    private VoAACEncoder mEncoder = null;
    /**
     * 2048 bytes of 16-bit mono is 1024 samples, which is 64 ms of audio at 16000 Hz.
     */
    private final int READ_SIZE = 2048;
    /**
     * Non-null only while the microphone is recording; it is set to null on pause and stop.
     */
    private AudioRecord mRecordInstance = null;
    /**
     * The AudioRecord buffer size in bytes, computed in onCreate before the threads start.
     */
    private int mMinReadSize = 0;
    private final int mSampleRate = 16000;
}
