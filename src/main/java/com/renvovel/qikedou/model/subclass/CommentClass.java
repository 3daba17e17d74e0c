/*
 * Typed accessors for a backend object of class Comment, each reading or writing one named field
 * through the AVObject get and put methods. sender and replyto hold users, and storyId holds the
 * ListenStoryClass the comment belongs to.
 */
package com.renvovel.qikedou.model.subclass;

import com.avos.avoscloud.AVClassName;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVUser;

@AVClassName("Comment")
public class CommentClass extends AVObject{
    /**
     * The backend SDK creates instances of a registered subclass through this public no-argument
     * constructor.
     */
    public CommentClass() {

    }

    public AVUser getSender()
    {
        return (AVUser) getAVObject("sender");
    }
    public void setSender(AVUser value)
    {
        put("sender", value);
    }

    public String getContent()
    {
        return getString("content");
    }
    public void setContent(String value)
    {
        put("content", value);
    }

    public AVUser getReplyto()
    {
        return (AVUser) getAVObject("replyto");
    }
    public void setReplyto(AVUser user)
    {
        put("replyto", user);
    }

    public ListenStoryClass getStoryId()
    {
        return (ListenStoryClass) getAVObject("storyId");
    }
    public void setStoryId(ListenStoryClass value)
    {
        put("storyId", value);
    }



}
