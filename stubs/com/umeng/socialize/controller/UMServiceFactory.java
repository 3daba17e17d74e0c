// Stand-in for the Umeng share SDK's com.umeng.socialize.controller.UMServiceFactory: one controller per descriptor.
package com.umeng.socialize.controller;

import java.util.HashMap;

public class UMServiceFactory {
    private static final HashMap<String, UMSocialService> mServices = new HashMap<String, UMSocialService>();

    public static synchronized UMSocialService getUMSocialService(String descriptor) {
        UMSocialService service = mServices.get(descriptor);
        if (service == null) {
            service = new UMSocialService(descriptor);
            mServices.put(descriptor, service);
        }
        return service;
    }
}
