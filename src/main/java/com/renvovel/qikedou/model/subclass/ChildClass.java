package com.renvovel.qikedou.model.subclass;

import com.avos.avoscloud.AVClassName;
import com.avos.avoscloud.AVObject;

import java.util.Date;

@AVClassName("Child")
public class ChildClass extends AVObject{

    public ChildClass() {

    }

    public String getName(){
        return getString("name");
    }
    public void setName(String name){
        put("name", name);
    }

    public String getAvatar(){
        return getString("avatar");
    }
    public void setAvatar(String url){
        put("avatar", url);
    }

    public Date getBirthday(){
        return getDate("birthday");
    }
    public void setBirthday(Date birthday){
        put("birthday", birthday);
    }

    //1 = UserModel.mSexArray[0], 2 = UserModel.mSexArray[1]
    public int getGender(){
        return getInt("gender");
    }
    public void setGender(int gender){
        put("gender", gender);
    }
}
