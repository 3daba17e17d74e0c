/*
 * Typed accessors for a backend FamilyRelationship object: the relation name is stored under key
 * desc and the linked child under key childen.
 */
package com.renvovel.qikedou.model.subclass;

import com.avos.avoscloud.AVClassName;
import com.avos.avoscloud.AVObject;

@AVClassName("FamilyRelationship")
public class FamilyRelationShipClass extends AVObject{

    public FamilyRelationShipClass() {

    }

    public String getRelationName(){
        return getString("desc");
    }
    public void setRelationName(String desc){
        put("desc", desc);
    }

    public ChildClass getChildren(){
        return (ChildClass)getAVObject("childen");
    }
    public void setChildren(ChildClass children){
        put("childen", children);
    }
}
