/*
 * Uploads local files to Qiniu storage and emits the public URL of each file. The constructor
 * reads the file domain, the keys and the upload host from string resources. It builds one
 * UploadManager with that fixed host and a file recorder, so uploads can resume. An upload first
 * adds the image size to the key, then, on subscription, signs an upload token locally, starts the
 * SDK upload and turns the SDK callback into success or error. One cancelled flag is shared by all
 * uploads; each new upload request clears it, and the SDK cancel check and the error messages read
 * it.
 */
package com.dravaren.common.data;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;

import com.qiniu.android.common.FixedZone;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.qiniu.android.utils.UrlSafeBase64;
import com.dravaren.common.net.NetTransformers;
import com.yizhuan.common.R;
import com.yizhuan.xchat_android_library.utils.config.BasicConfig;
import com.yizhuan.xchat_android_library.utils.crypto.HashUtils;
import com.yizhuan.xchat_android_library.utils.file.StorageUtils;
import com.yizhuan.xchat_android_library.utils.log.LogUtil;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;

import org.json.JSONObject;

/**
 * 七牛云上传仓库，基于 uploadManager 实现. The upload host, the file domain and the keys that sign
 * the upload token are settings (config_upload.xml).
 */
public class UploadRepository implements UploadSource {

    private UploadManager uploadManager;
    /**
     * Prefix of the returned URLs; the stored key is appended directly, with no separator added.
     */
    private final String fileDomain;
    private final String accessKey;
    /**
     * Used only to sign upload tokens in doUpload.
     */
    private final String secretKey;

    /**
     * Set by cancelUpload and cleared by the next uploadFileWithProgress call.
     */
    private boolean cancelled = false;

    private UploadRepository() {
        Context context = BasicConfig.INSTANCE.getAppContext();
        fileDomain = context.getString(R.string.upload_file_domain);
        accessKey = context.getString(R.string.upload_access_key);
        secretKey = context.getString(R.string.upload_secret_key);
        // The upload host setting is a URL; the SDK takes its host (and path) and the scheme.
        Uri host = Uri.parse(context.getString(R.string.upload_host));
        // Trailing slashes of the path are dropped, so a path of "/" gives the bare authority and
        // a path of "/up//" gives the authority plus "/up".
        String upDomain = host.getEncodedAuthority() + host.getEncodedPath().replaceFirst("/+$", "");
        // An IOException in this block leaves uploadManager null, and later uploads then fail in
        // the catch of doUpload.
        try {
            File fileDirectory = StorageUtils.getDirectory(
                BasicConfig.INSTANCE.getAppContext(), "");
            Configuration.Builder config = new Configuration.Builder()
                .zone(new FixedZone(new String[]{upDomain}))
                .useHttps("https".equals(host.getScheme()));
            config.recorder(
                new com.qiniu.android.storage.persistent.FileRecorder(
                    fileDirectory.getAbsolutePath()),
                (key, file) -> {
                    // Progress records are named from a hash of the upload key, the file path and
                    // the modification time, so an edited file or a new key starts fresh. If
                    // hashing fails, a name from the current time is used instead.
                    String recorderKey = System.currentTimeMillis() + ".progress";
                    try {
                        long m = file.lastModified();
                        recorderKey = UrlSafeBase64.encodeToString(
                            HashUtils.digest(
                                key + file.getAbsolutePath() + m)) + ".progress";
                    } catch (NoSuchAlgorithmException e) {
                        LogUtil.log("", e.getMessage());
                    } catch (UnsupportedEncodingException e) {
                        LogUtil.log("", e.getMessage());
                    }
                    return recorderKey;
                }
            );
            uploadManager = new UploadManager(config.build());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static final class SingletonHolder {
        private static final UploadSource instance = new UploadRepository();
    }

    public static UploadSource getInstance() {
        return SingletonHolder.instance;
    }

    @Override
    public Single<String> uploadFile(File file) {
        // Millisecond timestamp key; uploadFileWithProgress still adds the size suffix for images.
        String key = String.valueOf(System.currentTimeMillis());
        return uploadFileWithKey(file, key);
    }

    @Override
    public Single<String> uploadFileWithKey(File file, String key) {
        return uploadFileWithProgress(file, key, null);
    }

    @Override
    public Single<String> uploadFileWithProgress(File file, String key, ProgressListener listener) {
        // The flag is cleared when the upload is requested, not when the Single is subscribed.
        cancelled = false;
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the image bounds are read, so no pixels are loaded. For a file that is not a
        // decodable image, outWidth is -1 and the key is left as it is.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        int width = options.outWidth;
        int height = options.outHeight;
        if (width != -1) {
            // Example: key "abc" for a 640 by 480 image becomes "abc@@640*480$$".
            key = key + "@@" + width + "*" + height + "$$";
        }
        // Copied into a final local because the lambda cannot capture the reassigned parameter.
        final String finalKey = key;
        // Nothing is uploaded until subscription, and each subscription starts its own upload of
        // the same file and key.
        return Single.create((SingleOnSubscribe<String>) emitter -> {
            this.doUpload(listener, file, finalKey, emitter);
        }).compose(NetTransformers.ioToMain());
    }

    private void doUpload(ProgressListener listener, File file, String key, SingleEmitter<String> emitter) throws Exception {
        try {
            JSONObject jsonObject = new JSONObject();
            // The deadline is in Unix seconds: now plus 302400 seconds, which is 3.5 days.
            jsonObject.put("deadline", System.currentTimeMillis() / 1000 + 302400L);
            jsonObject.put("scope", "kelo-img");
            // The policy JSON is Base64-encoded first because the signature is computed over the
            // encoded text, and the encoded policy also goes into the token.
            String encodedPolicy = UrlSafeBase64.encodeToString(jsonObject.toString().getBytes());
            String sign = UrlSafeBase64.encodeToString(HashUtils.hmac(encodedPolicy, secretKey));
            String token = accessKey + ":" + sign + ":" + encodedPolicy;

            UploadOptions options = null;
            // Progress and cancellation reach the SDK only through these options. Without a
            // listener, cancelUpload does not stop the transfer and only makes a failure report an
            // empty message.
            if (listener != null) {
                options = new UploadOptions(null, null, false,
                    (qiniuKey, percent) -> notifyProgress(listener, qiniuKey, percent),
                    () -> wasCancelled());
            }
            // An empty or null key is sent as null. For an image this never happens, since the
            // size suffix is always added.
            uploadManager.put(file, TextUtils.isEmpty(key) ? null : key, token,
                (qiniuKey, responseInfo, response) ->
                    onUploadComplete(emitter, qiniuKey, responseInfo, response), options);
        } catch (Exception e) {
            // Failures carry an empty message after cancelUpload and the Chinese retry message
            // otherwise, so callers can tell the two apart by the message.
            emitter.onError(new Throwable(cancelled ? "" : "上传文件失败，请稍后再试"));
            e.printStackTrace();
        }
    }

    /**
     * qiniuKey is ignored; only the percent from the SDK is forwarded.
     */
    private static void notifyProgress(ProgressListener listener, String qiniuKey, double percent) {
        listener.onUploadProgress(percent);
    }

    /**
     * Given to the SDK as its cancellation check for uploads that have a listener.
     */
    private boolean wasCancelled() {
        return cancelled;
    }

    private void onUploadComplete(SingleEmitter<String> emitter, String qiniuKey,
            com.qiniu.android.http.ResponseInfo responseInfo, JSONObject response) {
        if (responseInfo.isOK()) {
            try {
                // The URL uses the key that the server reports, not the requested one, with
                // ?imageslim appended. A missing key or a null response ends in the catch.
                String url = fileDomain + response.getString("key") + "?imageslim";
                emitter.onSuccess(url);
            } catch (Exception e) {
                emitter.onError(new Throwable(cancelled ? "" : "上传文件失败，请稍后再试"));
                e.printStackTrace();
            }
        } else {
            emitter.onError(new Throwable(cancelled ? "" : "上传文件失败，请稍后再试"));
        }
    }

    @Override
    public void cancelUpload() {
        // Only sets the flag; the next upload request clears it again.
        this.cancelled = true;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    /**
     * Receives the SDK's progress value for each upload started with this listener.
     */
    public interface ProgressListener {
        void onUploadProgress(double percent);
    }
}
