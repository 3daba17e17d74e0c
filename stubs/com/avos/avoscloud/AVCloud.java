// Stands in for the LeanCloud Android SDK (com.avos.avoscloud) and the backend's cloud functions getQiniuToken, checkUpdate.
package com.avos.avoscloud;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class AVCloud {
    // the backend's Qiniu account (the local upload service may check tokens with them)
    public static final String QINIU_ACCESS_KEY = "standin-access-key";
    public static final String QINIU_SECRET_KEY = "standin-secret-key";
    private static final int QINIU_TOKEN_SECONDS = 3600;

    private static HashMap<String, Object> sRelease = null;

    public static void setProductionMode(boolean production) {
    }

    // The latest release checkUpdate answers with; packageFile may be null (md5 "" and size 0).
    public static synchronized void putRelease(String version, String message, int updateType, File packageFile,
                                               String packageUrl, HashMap<String, Object> launchOpt) throws IOException {
        HashMap<String, Object> release = new HashMap<>();
        release.put("lastVersion", version);
        release.put("message", message);
        release.put("updateType", updateType);
        release.put("clickURL", packageUrl);
        release.put("packageMd5", packageFile == null ? "" : AVUtils.fileMd5(packageFile.getPath()));
        release.put("fileSize", packageFile == null ? 0 : (int) packageFile.length());
        release.put("launchOpt", launchOpt);
        sRelease = release;
    }

    @SuppressWarnings("unchecked")
    public static <T> void callFunctionInBackground(final String name, final Map<String, ?> params,
                                                    final FunctionCallback<T> callback) {
        Backend.inBackground(() -> (T) call(name, params), (r, e) -> callback.done(r, e));
    }

    private static synchronized Object call(String name, Map<String, ?> params) throws AVException {
        if ("getQiniuToken".equals(name)) {
            Object bucket = params == null ? null : params.get("bucketName");
            if (bucket == null) {
                throw new AVException(AVException.SCRIPT_ERROR, "bucketName is required");
            }
            HashMap<String, Object> result = new HashMap<>();
            result.put("token", qiniuToken(bucket.toString()));
            result.put("expire", QINIU_TOKEN_SECONDS * 1000);
            return result;
        }
        if ("checkUpdate".equals(name)) {
            HashMap<String, Object> result = new HashMap<>();
            if (sRelease == null) {
                result.put("needUpdate", false);
                return result;
            }
            result.putAll(sRelease);
            Object launchOpt = sRelease.get("launchOpt");
            result.put("launchOpt", launchOpt == null ? null : new HashMap<>((HashMap<String, Object>) launchOpt));
            String client = params == null ? null : (String) params.get("clientVersion");
            result.put("needUpdate", compareVersions(client, (String) sRelease.get("lastVersion")) < 0);
            return result;
        }
        throw new AVException(AVException.SCRIPT_ERROR, "Cloud function not found: " + name);
    }

    // <accessKey>:<url-safe base64 HMAC-SHA1 of the encoded policy>:<url-safe base64 policy JSON>
    private static String qiniuToken(String bucket) {
        long deadline = System.currentTimeMillis() / 1000 + QINIU_TOKEN_SECONDS;
        String policy = "{\"scope\":\"" + bucket + "\",\"deadline\":" + deadline + "}";
        Base64.Encoder encoder = Base64.getUrlEncoder();
        String encoded = encoder.encodeToString(policy.getBytes(StandardCharsets.UTF_8));
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(QINIU_SECRET_KEY.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            String sign = encoder.encodeToString(mac.doFinal(encoded.getBytes(StandardCharsets.UTF_8)));
            return QINIU_ACCESS_KEY + ":" + sign + ":" + encoded;
        } catch (GeneralSecurityException e) {
            throw new RuntimeException(e);
        }
    }

    // dotted numbers, part by part
    private static int compareVersions(String a, String b) {
        String[] pa = a == null ? new String[0] : a.split("\\.");
        String[] pb = b == null ? new String[0] : b.split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            int c = Long.compare(part(pa, i), part(pb, i));
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }

    private static long part(String[] parts, int i) {
        String digits = i < parts.length ? parts[i].replaceAll("\\D", "") : "";
        return digits.isEmpty() ? 0 : Long.parseLong(digits);
    }
}
