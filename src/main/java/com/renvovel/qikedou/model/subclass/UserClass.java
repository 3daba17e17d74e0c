/*
 * Pairs an AVUser with a family relationship, storing avatar and nickname as keyed fields on the
 * user object and deriving display strings from the relationship's child name and relation name.
 * Getters fall back to "" when the user or relationship is unset, and the setters do nothing
 * without a user.
 */
package com.renvovel.qikedou.model.subclass;

import android.text.TextUtils;

import com.avos.avoscloud.AVUser;

public class UserClass {

    private AVUser user = null;

    private FamilyRelationShipClass familyRelationShip = null;

    public AVUser getUser() {
        return user;
    }

    public void setUser(AVUser user) {
        this.user = user;
    }

    public String getAvatar(){
        return user != null ? user.getString("avatar") : "";
    }

    public void setAvatar(String url){
        if(user != null){
            user.put("avatar", url);
        }
    }

    public String getNickName(){
        return user != null ? user.getString("nickname") : "";
    }

    public void setNickName(String nickname){
        if(user != null){
            user.put("nickname", nickname);
        }
    }

    public FamilyRelationShipClass getFamilyRelationShip() {
        return familyRelationShip;
    }

    public void setFamilyRelationShip(FamilyRelationShipClass familyRelationShip) {
        this.familyRelationShip = familyRelationShip;
    }

    public String getRelationName(){
        return familyRelationShip == null ? "" : familyRelationShip.getRelationName();
    }

    public boolean hasAddChild(){
        // True only when a relationship is set and it holds a child object.
        return familyRelationShip == null || familyRelationShip.getChildren() == null ? false : true;
    }

    public String getDefaultNickName(){

        String defaultNickName = "";

        if(familyRelationShip == null){
            return defaultNickName;
        }

        // A relationship without a child leaves the result as "".
        ChildClass children = familyRelationShip.getChildren();
        if(children != null){
            String childName = children.getName();
            String relationName = familyRelationShip.getRelationName();

            // Example: child name "A" and relation name "mother" give "A的mother"; if either name
            // is null or empty the result is "".
            defaultNickName = TextUtils.isEmpty(childName) || TextUtils.isEmpty(relationName) ? "" : childName + "的" + relationName;
        }

        return defaultNickName;
    }
}
