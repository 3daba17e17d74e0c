/*
 * Typed accessors for a backend ListenStory object, with one field key for each getter and setter
 * pair. The like-user and comment lists are only held in this Java object and are never put into
 * the backend object, so they are not stored. The likes relation is the stored link to users.
 */
package com.renvovel.qikedou.model.subclass;

import com.avos.avoscloud.AVClassName;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVRelation;
import com.avos.avoscloud.AVUser;

import java.util.ArrayList;
import java.util.Date;

@AVClassName("ListenStory")
public class ListenStoryClass extends AVObject{

    /**
     * Created on first use by getLikeUsers. It is not a backend field.
     */
    private ArrayList<AVUser> mLikeUsersArray = null;
    private ArrayList<CommentClass> mCommentArray = null;

    public ListenStoryClass(){

    }

    /**
     * Reads key pulishedAt, the same key that setPublishedAt writes.
     */
    public Date getPublishedAt()
    {
        return getDate("pulishedAt");
    }
    public void setPublishedAt(Date publishedAt)
    {
        put("pulishedAt", publishedAt);
    }

    public int getType()
    {
        return getInt("type");
    }
    public void setType(int type)
    {
        put("type", type);
    }

    /**
     * Stored link to users under key likes, which has to be queried separately. It is separate
     * from the list that getLikeUsers returns.
     */
    public AVRelation<AVUser> getLikesRelation() {
        return getRelation("likes");
    }

    public String getBkImageUrl()
    {
        return getString("bkimage_url");
    }
    public void setBkImageUrl(String imageurl)
    {
        put("bkimage_url", imageurl);
    }

    public String getTitle()
    {
        return getString("title");
    }
    public void setTitle(String title)
    {
        put("title", title);
    }

    public String getEditedAudioUrl()
    {
        return getString("edited_audio_url");
    }
    public void setEditedAudioUrl(String editedAudioUrl)
    {
        put("edited_audio_url", editedAudioUrl);
    }

    public String getAudioUrl()
    {
        return getString("audio_url");
    }
    public void setAudioUrl(String audioUrl)
    {
        put("audio_url", audioUrl);
    }

    public int getReadCount()
    {
        return getInt("readCount");
    }
    public void setReadCount(int readCount)
    {
        put("readCount", readCount);
    }

    public AVUser getOwner()
    {
        return (AVUser) getAVObject("owner");
    }
    public void setOwner(AVUser owner)
    {
        put("owner", owner);
    }

    public ChildClass getAuthor()
    {
        return (ChildClass) getAVObject("author");
    }
    public void setAuthor(ChildClass childClass)
    {
        put("author", childClass);
    }

    /**
     * Never returns null. The first call after construction, or after setLikeUsers(null), creates
     * an empty list, and later calls return that same list, so items added to it are kept.
     */
    public ArrayList<AVUser> getLikeUsers(){
        if(mLikeUsersArray == null){
            mLikeUsersArray = new ArrayList<AVUser>();
        }

        return mLikeUsersArray;
    }

    /**
     * Keeps the caller's list object itself, so later changes to that list show through
     * getLikeUsers.
     */
    public void setLikeUsers(ArrayList<AVUser> likedUsers) {
        mLikeUsersArray = likedUsers;
    }

    /**
     * Same rule as getLikeUsers: a null list is replaced by a new empty list, which is then
     * reused.
     */
    public ArrayList<CommentClass> getComments(){
        if(mCommentArray == null){
            mCommentArray = new ArrayList<CommentClass>();
        }

        return mCommentArray;
    }

    public void setComments(ArrayList<CommentClass> comments) {
        mCommentArray = comments;
    }
}
