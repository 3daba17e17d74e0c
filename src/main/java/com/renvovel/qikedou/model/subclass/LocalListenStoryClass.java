package com.renvovel.qikedou.model.subclass;

//a draft kept on the device (ListenStoryModel's local table)
public class LocalListenStoryClass {

    private int mId = -1;
    private String mAudioPath = "";
    private String mBkImagePath = "";
    private String mTitle = "";

    public int getId() {
        return mId;
    }
    public void setId(int id) {
        mId = id;
    }

    public String getAudioPath() {
        return mAudioPath;
    }
    public void setAudioPath(String audioPath) {
        mAudioPath = audioPath;
    }

    public String getBkImagePath() {
        return mBkImagePath;
    }
    public void setBkImagePath(String bkImagePath) {
        mBkImagePath = bkImagePath;
    }

    public String getTitle() {
        return mTitle;
    }
    public void setTitle(String title) {
        mTitle = title;
    }
}
