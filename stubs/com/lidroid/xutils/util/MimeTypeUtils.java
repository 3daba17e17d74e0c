// Stand-in for xUtils 2's com.lidroid.xutils.util.MimeTypeUtils: a file name's MIME type from its extension.
package com.lidroid.xutils.util;

import android.webkit.MimeTypeMap;

public class MimeTypeUtils {
    public static String getMimeType(String fileName) {
        int dot = fileName.lastIndexOf('.');
        String ext = dot < 0 ? "" : fileName.substring(dot + 1).toLowerCase();
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
    }
}
