// Stand-in for the Umeng share SDK's com.umeng.socialize.bean.SocializeEntity: the share entity of a controller,
// named by its descriptor.
package com.umeng.socialize.bean;

public class SocializeEntity {
    public final String mDescriptor;

    public SocializeEntity(String descriptor) {
        mDescriptor = descriptor;
    }
}
