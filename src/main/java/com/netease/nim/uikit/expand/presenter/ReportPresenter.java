/*
 * Sends reports and feedback, uploading any attached images to Qiniu first. postReport and
 * postAdvice keep the caller's path list in imgFiles; if it is empty they call ReportModel at
 * once. Otherwise upload() starts uploadImg, which uploads the head file with a locally signed
 * token, appends the returned key to imageUrl, removes that path and recurses. A 500 ms
 * main-thread poll emits imageUrl once the list is empty, and flatMap passes it to the report or
 * advice call. imgFiles, imageUrl, subscribe and uploadEmitter are per presenter, so overlapping
 * uploads share them.
 */
package com.netease.nim.uikit.expand.presenter;

import android.annotation.SuppressLint;
import android.net.Uri;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.expand.model.ReportModel;
import com.netease.nim.uikit.expand.view.IReportView;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.utils.UrlSafeBase64;
import com.dravaren.common.base.BaseMvpPresenter;
import com.yizhuan.xchat_android_library.utils.ToastUtils2;
import com.yizhuan.xchat_android_library.utils.config.BasicConfig;
import com.yizhuan.xchat_android_library.utils.crypto.SignUtils;
import com.yizhuan.xchat_android_library.utils.log.LogUtil;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleObserver;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Predicate;

import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class ReportPresenter extends BaseMvpPresenter<IReportView> {

    // The bucket's keys and the upload host are settings (config_upload.xml).
    private final String accessKey = BasicConfig.INSTANCE.getAppContext().getString(R.string.upload_access_key);
    /**
     * Used only to sign the upload token in uploadImg and never sent on its own.
     */
    private final String secretKey = BasicConfig.INSTANCE.getAppContext().getString(R.string.upload_secret_key);
    /**
     * Becomes the scope of every upload token, so all files go to this one bucket.
     */
    public static final String BUCKET = "YOUR_BUCKET";
    /**
     * Appended after each returned file key in imageUrl.
     */
    public static final String picprocessing = "?imageslim";
    public static final String accessUrl = "";
    /**
     * Collects the uploaded keys as comma-separated entries; reset at the start of each upload().
     */
    private String imageUrl = "";
    /**
     * The zone is built from uploadDomain(), and HTTPS is used only when the configured upload
     * host's scheme is exactly https.
     */
    private UploadManager uploadManager = new UploadManager(new Configuration.Builder()
            .zone(new FixedZone(new String[]{uploadDomain()}))
            .useHttps("https".equals(Uri.parse(BasicConfig.INSTANCE.getAppContext().getString(R.string.upload_host)).getScheme()))
            .build());
    /**
     * The interval poll started in upload(); also disposed from uploadImg when an upload fails.
     */
    private Disposable subscribe;
    /**
     * Kept so that a failure inside uploadImg can fail the Single returned by upload().
     */
    private SingleEmitter<String> uploadEmitter;

    /**
     * The upload host setting without its scheme, as the SDK takes it.
     */
    private static String uploadDomain() {
        // The authority plus the path with trailing slashes removed: a setting with host a.b and
        // path /x/ gives a.b/x, and one with no path gives just a.b.
        Uri host = Uri.parse(BasicConfig.INSTANCE.getAppContext().getString(R.string.upload_host));
        return host.getEncodedAuthority() + host.getEncodedPath().replaceFirst("/+$", "");
    }

    //获取七牛上传的图片地址
    public Single<String> upload() {
        // Uploads begin here when upload() is called, before anyone subscribes, and imageUrl is
        // cleared first so earlier keys are not reused.
        imageUrl = "";
        uploadImg(imgFiles);
        return Single.create((SingleOnSubscribe<String>) emitter -> {
            uploadEmitter = emitter;
            // Every 500 ms on the main thread, the filter passes only once imgFiles is empty; the
            // first tick that passes emits the collected URLs and disposes the poll.
            subscribe = Observable.interval(500, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .filter((Predicate<Long>) tick -> imgFiles != null && imgFiles.size() == 0)
                    .subscribe(tick -> {
                        String backgroundUrl = imageUrl;
                        emitter.onSuccess(backgroundUrl);
                        if (subscribe != null) {
                            subscribe.dispose();
                        }
                    });

        });
    }

    // 联网上传图片
    public void uploadImg(List<String> mImgFiles) {
        // An empty or null list ends the recursion; the poll in upload() then sees the empty list
        // and emits.
        if (mImgFiles == null || mImgFiles.size() == 0) {
            return;
        }
        String path = mImgFiles.get(0);
        try {
            JSONObject _json = new JSONObject();
            // The token stays valid until one hour after now, counted in epoch seconds.
            long _dueTime = System.currentTimeMillis() / 1000 + 3600;
            _json.put("deadline", _dueTime);
            _json.put("scope", BUCKET);
            // The policy JSON is URL-safe Base64 encoded, signed with the secret key, and the
            // signature is encoded the same way.
            String _encodedPutPolicy = UrlSafeBase64.encodeToString(_json.toString().getBytes());
            byte[] sign_bytes = SignUtils.sign(_encodedPutPolicy,
                    secretKey);
            String _encodedSign = UrlSafeBase64.encodeToString(sign_bytes);
            // Qiniu's upload-token layout: access key, encoded signature and encoded policy,
            // joined by colons.
            String _uploadToken = accessKey + ':' +
                    _encodedSign + ':' +
                    _encodedPutPolicy;
            // A null key leaves naming to the server, which returns the stored name in the key
            // field of the response.
            uploadManager.put(new File(path), null, _uploadToken,
                    (key, info, response) -> {
                        try {
                            LogUtil.info(response.toString());
                            // 取到返回的json格式数据，在里面解析到图片地址
                            String _res = response.getString("key");
                            // Two files with keys k1 and k2 give "k1?imageslim,k2?imageslim," with
                            // the trailing comma kept.
                            imageUrl = imageUrl + _res + picprocessing + ",";
                            // Removing the head shrinks the caller's own list, since imgFiles
                            // holds that list itself; the recursion and the poll both read this
                            // size.
                            imgFiles.remove(0);
                            // The next file starts only after this one succeeds, so uploads run
                            // one at a time in list order.
                            uploadImg(imgFiles);
                        } catch (Exception e) {
                            // A response without a key, or any other failure here, stops the poll
                            // and fails the upload Single, and the remaining files are not
                            // uploaded.
                            ToastUtils2.show(e.getMessage());
                            if(subscribe!=null){
                                subscribe.dispose();
                            }
                            uploadEmitter.tryOnError(e);
                            e.printStackTrace();
                        }
                    }, null);
        } catch (Exception e) {
            ToastUtils2.show(e.getMessage());
            if(subscribe!=null){
                subscribe.dispose();
            }
            if (uploadEmitter != null) {
                uploadEmitter.tryOnError(e);
            }
            e.printStackTrace();
        }
    }


    /**
     * Holds the caller's list itself, which uploadImg empties as files finish.
     */
    private List<String> imgFiles;

    public void postReport(long fromUid,
                           long toUid,
                           String reportContent,
                           List<String> mImgFiles,
                           int reportContentType,
                           long toCommentId,
                           long dynamicId,
                           String barrageId,
                           int reportType) {
        // The list must not be null, since its size is read next.
        imgFiles = mImgFiles;
        if (imgFiles.size() == 0) {
            // With no images the report goes out at once with an empty reportImage.
            ReportModel.getInstance().report(fromUid,
                    toUid,
                    reportContent,
                    "",
                    reportContentType,
                    toCommentId,
                    dynamicId,
                    barrageId,
                    reportType).compose(bindToLifecycle())
                    .subscribe(new SingleObserver<String>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onSuccess(String s) {
                            getMvpView().success();
                        }

                        @Override
                        public void onError(Throwable e) {

                        }
                    });
            return;
        }
        // With images, the joined key string from upload() becomes reportImage, and the report is
        // sent only after every file has uploaded.
        upload().flatMap(backgroundurl -> ReportModel.getInstance().report(fromUid,
                toUid,
                reportContent,
                backgroundurl,
                reportContentType,
                toCommentId,
                dynamicId,
                barrageId,
                reportType).compose(bindToLifecycle()))
                .subscribe(new SingleObserver<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(String s) {
                        getMvpView().success();
                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });
    }

    /**
     * Follows the same path as postReport: empty list posts at once with an empty pic, otherwise
     * the uploaded keys become pic.
     */
    public void postAdvice(long uid, String content, List<String> mImgFiles) {
        imgFiles = mImgFiles;
        if (imgFiles.size() == 0) {
            ReportModel.getInstance().advice(uid, content, "").compose(bindToLifecycle())
                    .subscribe(new SingleObserver<String>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onSuccess(String s) {
                            getMvpView().success();
                        }

                        @Override
                        public void onError(Throwable e) {

                        }
                    });
            return;
        }
        upload().flatMap(backgroundurl -> ReportModel.getInstance().advice(uid, content, backgroundurl).compose(bindToLifecycle()))
                .subscribe(new SingleObserver<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(String s) {
                        getMvpView().success();
                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });
    }

    @SuppressLint("CheckResult")
    public void getType(long uid, int type) {
        // subscribe() is given only a success consumer, so a failed request goes to RxJava's
        // global error handler instead of the view; the returned Disposable is not kept, which the
        // CheckResult suppression covers.
        ReportModel.getInstance().getType(uid, type).compose(bindToLifecycle())
                .subscribe(list -> getMvpView().getTypeSuccess(list));
    }
}
