/*
 * Runs as an Android service that takes a DynamicInfo from the start intent, uploads its local
 * media, then publishes either a post or a work to the server. onStartCommand reads the request
 * and shows a foreground notification on Android O and later. dispatchUpload parses the JSON image
 * and tag lists and hands off to uploadMedia for business type 1 or to uploadAndPublish otherwise.
 * Each path chains upload callbacks into one publish call; images go one at a time, collecting
 * URLs in the shared uploadedUrls field while a 500 ms poll waits for the list to empty. Progress,
 * success and failure reach the UI only as PublishResultEvent posts on RxBus.
 */
package com.dravaren.common.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.dravaren.common.bean.DynamicInfo;
import com.dravaren.common.bean.LableBean;
import com.dravaren.common.data.DynamicRemoteRepository;
import com.dravaren.common.data.UploadRepository;
import com.dravaren.common.event.PublishResultEvent;
import com.dravaren.common.manager.UserSession;
import com.dravaren.common.utils.ActivityStack;
import com.dravaren.common.utils.NotificationHelper;
import com.yizhuan.common.R;
import com.yizhuan.net.bus.RxBus;
import com.yizhuan.xchat_android_library.utils.JsonParseUtils.JsonUtils;
import com.yizhuan.xchat_android_library.utils.ToastUtils2;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class UploadService extends Service {

    /**
     * Request from the most recent start intent, kept so success and error events can carry it
     * back; each onStartCommand overwrites it, so callbacks of an earlier upload still running
     * report the newer request.
     */
    private DynamicInfo dynamicInfo;
    /**
     * Comma-terminated list of remote image URLs, reset to "" in dispatchUpload; each image adds
     * "url,", so two images give "a,b,". Read by the publish helpers instead of the value the
     * upload Single emits.
     */
    String uploadedUrls;
    /**
     * Interval subscription created in uploadImages; disposed when the image list empties or an
     * image upload fails.
     */
    private Disposable pollDisposable;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Without an "info" extra, no upload is started and no foreground notification is shown.
        // A sticky restart after the process was killed brings no intent at all.
        dynamicInfo = intent == null ? null : (DynamicInfo) intent.getSerializableExtra("info");
        if (dynamicInfo == null) {
            return super.onStartCommand(intent, flags, startId);
        }
        // The notification is removed in stopForegroundNotification once publishing succeeds or
        // any reported error occurs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForeground(999, new NotificationHelper(this).createNotification(getString(R.string.app_name), "正在上传中").build());
        }
        // Uploads run asynchronously through Rx callbacks, so this returns at once.
        dispatchUpload(dynamicInfo);
        return super.onStartCommand(intent, flags, startId);
    }


    /**
     * Resetting uploadedUrls here keeps URLs from a previous request out of this one.
     */
    private void dispatchUpload(DynamicInfo dynamicInfo) {
        uploadedUrls = "";
        String content = dynamicInfo.getContent();
        String voiceUrl = dynamicInfo.getVoiceUrl();
        String videoUrl = dynamicInfo.getVideoUrl();
        String cover = dynamicInfo.getCover();
        long partitionId = dynamicInfo.getPartitionId();
        long channelId = dynamicInfo.getChannelId();

        // Images and tags are stored as JSON strings; the image list parsed here is later shrunk
        // in place by uploadImages as each file finishes.
        List<String> picUrlList = JsonUtils.fromJson(dynamicInfo.getImageUrls(), new TypeToken<List<String>>() {
        });

        List<LableBean> tags = JsonUtils.fromJson(dynamicInfo.getTags(), new TypeToken<List<LableBean>>() {
        });

        // Tag names are joined with the "~!*" separator and the trailing three characters cut off:
        // tags a and b give "a~!*b~!*", then "a~!*b". Null or empty tags leave "".
        String tagStr = "";
        if (tags != null && !tags.isEmpty()) {
            for (LableBean tag : tags) {
                tagStr += tag.getTagName() + "~!*";
            }
            tagStr = tagStr.substring(0, tagStr.length() - 3);
        }

        int businessType = dynamicInfo.getBusinessType();
        // Business type 1 goes to uploadMedia; every other value goes to uploadAndPublish.
        if (businessType == 1) {
            // 1动态
            uploadMedia(content, picUrlList, voiceUrl, dynamicInfo.getVoiceLength(), videoUrl, cover, partitionId, channelId, tagStr, dynamicInfo.getDynamicLotteryVo());
        } else {
            // 作品
            uploadAndPublish(picUrlList, videoUrl, dynamicInfo.getVideoLengthName(), cover, partitionId, channelId, tagStr, dynamicInfo.getTitle(), dynamicInfo.getSummary(), dynamicInfo.getWorksContent(), dynamicInfo.getReproducedAuthority(), dynamicInfo.getReproducedSource(), dynamicInfo.getWaterMark(), dynamicInfo.getShowType());
        }
    }

    /**
     * Picks one media kind by priority: video, else images, else audio, and publishes it with type
     * 3, 2 or 1. With none of them set, nothing is uploaded, no event is posted and the foreground
     * notification stays up.
     */
    private void uploadMedia(String content, List<String> images, String audio, int audioLength, String videoUrl, String coverUrl, long partitionId, long channelId, String tagStr, DynamicInfo.DynamicLotteryVoBean dynamicLotteryVoBean) {
        if (!TextUtils.isEmpty(videoUrl)) {
            // A missing local file is reported before any network call starts.
            if (!new File(videoUrl).exists()) {
                reportUploadError(new Throwable("上传失败，文件已过期或已被清理"));
                return;
            }

            // The cover goes first without progress; the video upload starts only in onSuccess, so
            // the published post gets the remote cover URL, which shadows the coverUrl parameter
            // inside this observer.
            UploadRepository.getInstance().uploadFile(new File(coverUrl))
                    .subscribe(new SingleObserver<String>() {
                        @Override
                        public void onSuccess(String coverUrl) {
                            uploadVideo(coverUrl);
                        }

                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        public void uploadVideo(String coverUrl) {
                            // The upload key is the current time in milliseconds, and progress
                            // drives the single-file percentage.
                            UploadRepository.getInstance().uploadFileWithProgress(new File(videoUrl), String.valueOf(System.currentTimeMillis()), progress -> {
                                reportUploadProgress(progress);
                            })
                                    .subscribe(new SingleObserver<String>() {
                                        @Override
                                        public void onSuccess(String videoUrl) {
                                            publishVideo(videoUrl);
                                        }

                                        public void publishVideo(String videoUrl) {
                                            // Video posts send a null image list and an empty
                                            // voice URL.
                                            publishDynamic(content, null, "", audioLength, videoUrl, coverUrl, 3, partitionId, channelId, tagStr, dynamicLotteryVoBean);
                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                            reportUploadError(e);
                                        }

                                        @Override
                                        public void onSubscribe(Disposable d) {

                                        }
                                    });
                        }


                        @Override
                        public void onError(Throwable e) {
                            reportUploadError(e);
                        }
                    });
        } else if (images != null && !images.isEmpty()) {

            // Every image is checked before any upload starts, so one missing file aborts the
            // whole request without uploading the others.
            for (String image : images) {
                if (!new File(image).exists()) {
                    reportUploadError(new Throwable("上传失败，文件已过期或已被清理"));
                    return;
                }
            }

            // Only a success consumer is attached; image upload failures are reported inside
            // uploadNextImage, and the Single itself never errors.
            uploadImages(images)
                    .subscribe(urls -> publishAfterUpload(content, audioLength, videoUrl, coverUrl, partitionId, channelId, tagStr, dynamicLotteryVoBean, urls));
        } else if (!TextUtils.isEmpty(audio)) {
            if (!new File(audio).exists()) {
                reportUploadError(new Throwable("上传失败，文件已过期或已被清理"));
                return;
            }

            // Audio is uploaded with progress, then published as type 1 using the remote voice
            // URL.
            UploadRepository.getInstance().uploadFileWithProgress(new File(audio), String.valueOf(System.currentTimeMillis()), progress -> {
                reportUploadProgress(progress);
            })
                    .subscribe(new SingleObserver<String>() {
                        @Override
                        public void onSuccess(String voiceUrl) {
                            publishVoice(voiceUrl);
                        }

                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        public void publishVoice(String voiceUrl) {
                            publishDynamic(content, null, voiceUrl, audioLength, videoUrl, coverUrl, 1, partitionId, channelId, tagStr, dynamicLotteryVoBean);
                        }

                        @Override
                        public void onError(Throwable e) {
                            reportUploadError(e);
                        }
                    });
        }
    }

    /**
     * The last parameter receives the Single's emission, always "" from finishUpload; the image
     * URLs come from the uploadedUrls field instead, published as type 2.
     */
    private void publishAfterUpload(String content, int audioLength, String videoUrl, String coverUrl, long partitionId, long channelId, String tagStr, DynamicInfo.DynamicLotteryVoBean dynamicLotteryVoBean, String s) {
        publishDynamic(content, uploadedUrls, null, audioLength, videoUrl, coverUrl, 2, partitionId, channelId, tagStr, dynamicLotteryVoBean);
    }

    /**
     * The int before partitionId selects the post kind: 1 for voice, 2 for images, 3 for video. The
     * lottery fields stay empty strings when no lottery is attached.
     */
    @SuppressLint("CheckResult")
    private void publishDynamic(String content, String imageUrl, String voiceUrl, int voiceLen, String videoUrl, String coverUrl, int type, long partitionId, long channelId, String tagStr, DynamicInfo.DynamicLotteryVoBean dynamicLotteryVoBean) {
        // Without a lottery object these stay empty strings rather than null.
        String lotteryTime = "";
        String lotteryCondition = "";
        String lotteryRange = "";
        String lotteryPeople = "";
        String prize = "";
        if (dynamicLotteryVoBean != null) {
            lotteryTime = dynamicLotteryVoBean.getLotteryTime();
            lotteryCondition = dynamicLotteryVoBean.getLotteryCondition();
            lotteryRange = dynamicLotteryVoBean.getLotteryRange();
            lotteryPeople = dynamicLotteryVoBean.getLotteryPeople();
            prize = dynamicLotteryVoBean.getPrize();
        }
        // Sends the current user's uid with the post fields; the literal 0, 0 and null arguments
        // are passed unchanged for every post.
        DynamicRemoteRepository.getInstance().publishDynamic(UserSession.getInstance().getUid(), content, imageUrl, voiceUrl, voiceLen, videoUrl, coverUrl, type, 0, 0, null, partitionId, channelId, tagStr, lotteryTime, lotteryCondition, lotteryRange, lotteryPeople, prize)
                .subscribe(new SingleObserver<DynamicInfo>() {
                    @Override
                    public void onSuccess(DynamicInfo dynamicInfo) {
                        onPublished(dynamicInfo);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    public void onPublished(DynamicInfo dynamicInfo) {
                        ToastUtils2.show("发布成功，正在审核中~");
                        stopForegroundNotification();
                        // The qualified field is needed because the callback parameter shadows it:
                        // the event carries the original request plus the new id from the server
                        // reply, with status 1.
                        RxBus.get().post(new PublishResultEvent(0, 1, null, UploadService.this.dynamicInfo, dynamicInfo.getId()));
                    }

                    @Override
                    public void onError(Throwable e) {
                        reportUploadError(e);
                    }
                });
    }

    /**
     * Image count when uploadImages starts; it stays fixed while the list shrinks, so it serves as
     * the denominator for overall image progress.
     */
    private int totalImageCount;

    /**
     * Uploading starts immediately, before anyone subscribes; the returned Single only begins
     * polling every 500 ms once subscribed, and emits when the list is empty. An empty list, such
     * as one where every image was already remote, emits on the first tick. After a failure the
     * poll is disposed and the Single never emits, so no publish happens.
     */
    private Single<String> uploadImages(List<String> images) {
        totalImageCount = images.size();
        uploadNextImage(images);
        return Single.create(emitter -> {
            // 每500毫秒检查一次，图片全部上传后发出结果
            pollDisposable = Observable.interval(500, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .filter(l -> isUploadDone(images, l))
                    .subscribe(l -> finishUpload(emitter, l));
        });
    }

    /**
     * Emits first, then disposes the poll so the interval stops ticking; the tick value is unused.
     */
    private void finishUpload(SingleEmitter<String> emitter, Long l1) {
        emitter.onSuccess("");
        if (pollDisposable != null) {
            pollDisposable.dispose();
        }
    }

    /**
     * True only for a non-null, empty list, meaning every image was uploaded and removed; the tick
     * count is ignored.
     */
    private static boolean isUploadDone(List images, Long l) throws Exception {
        return images != null && images.size() == 0;
    }

    /**
     * Uploads the head of the list and, on success, recurses on the rest, so images go strictly
     * one after another. Each gets the key "dynamic/<uid>/<millis>".
     */
    @SuppressLint("CheckResult")
    private void uploadNextImage(List<String> images) {
        if (images == null || images.size() == 0) {
            return;
        }
        String image = images.get(0);
        String key = "dynamic/" + UserSession.getInstance().getUid() + "/" + System.currentTimeMillis();
        UploadRepository.getInstance().uploadFileWithProgress(new File(image), key, progress -> {
            reportImageProgress(images, progress);
        })
                .subscribe(new SingleObserver<String>() {
                    @Override
                    public void onSuccess(String url) {
                        onImageUploaded(url);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    public void onImageUploaded(String url) {
                        // Appending before removing keeps the URL order equal to the upload order.
                        uploadedUrls += url + ",";
                        // Removal is what the poll and the progress math both rely on: the list
                        // size is the number of images not yet finished, including the one in
                        // flight.
                        images.remove(0);
                        uploadNextImage(images);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Stopping the poll means the pending Single never emits, and the images
                        // still in the list are not uploaded.
                        if (pollDisposable != null) {
                            pollDisposable.dispose();
                        }
                        reportUploadError(e);
                    }
                });
    }

    /**
     * Overall percent is 100 / total × (finished + current fraction). With 4 images, 3 still
     * listed and the current one at 0.5, that is 25 × (1 + 0.5) = 37. The int cast truncates, and
     * 100 is held at 99 so the UI only sees completion through the success event.
     */
    private void reportImageProgress(List images, double progress) {
        int i = (int) ((100f / totalImageCount) * ((totalImageCount - images.size()) + progress));
        if (i == 100) {
            i = 99;
        }
        try {
            // Progress is posted only while the activity named here, looked up by class name, is
            // on ActivityStack; if that class cannot be loaded, the exception is printed and no
            // progress is sent.
            if (ActivityStack.getInstance().hasActivity(Class.forName("com.evveza.personal.view.activity.CreativeCenterActivity"))) {
                RxBus.get().post(new PublishResultEvent(i, 0));
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * 作品上传
     */
    @SuppressLint("CheckResult")
    public void uploadAndPublish(List<String> images, String videoUrl, String videoLength, String coverUrl, long partitionId, long channelId, String tagStr, String title, String summary, String content, int reproducedAuthority, String reproducedFrom, int waterMark, int showType) {
        // Any path beginning with "https" counts as already uploaded and is sent as is; any other
        // path must be an existing local file. The cover is checked for every kind of work, so
        // coverUrl must not be null.
        if (!new File(coverUrl).exists() && !coverUrl.startsWith("https")) {
            reportUploadError(new Throwable("上传失败，文件已过期或已被清理"));
            return;
        }

        // Video works split four ways by which of cover and video are already remote, and each
        // uploads only the local ones before publishing as type 3.
        if (!TextUtils.isEmpty(videoUrl)) {
            if (!new File(videoUrl).exists() && !videoUrl.startsWith("https")) {
                reportUploadError(new Throwable("上传失败，文件已过期或已被清理"));
                return;
            }
            // Both remote: publish directly with no upload.
            if (coverUrl.startsWith("https") && videoUrl.startsWith("https")) {
                sendDynamic(null, videoUrl, videoLength, coverUrl, partitionId, channelId, tagStr, 3, title, summary, content, reproducedAuthority, reproducedFrom, waterMark, showType);
            } else if (coverUrl.startsWith("https")) {
                // Only the cover is remote: upload the video with progress.
                UploadRepository.getInstance().uploadFileWithProgress(new File(videoUrl), String.valueOf(System.currentTimeMillis()), progress -> {
                    reportUploadProgress(progress);
                })
                        .subscribe(new SingleObserver<String>() {
                            @Override
                            public void onSuccess(String s) {
                                onVideoUploaded(s);
                            }

                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            public void onVideoUploaded(String s) {
                                sendDynamic(null, s, videoLength, coverUrl, partitionId, channelId, tagStr, 3, title, summary, content, reproducedAuthority, reproducedFrom, waterMark, showType);
                            }

                            @Override
                            public void onError(Throwable e) {
                                reportUploadError(e);
                            }
                        });
            } else if (videoUrl.startsWith("https")) {
                // Only the video is remote: upload the cover without progress.
                UploadRepository.getInstance().uploadFile(new File(coverUrl))
                        .subscribe(new SingleObserver<String>() {
                            @Override
                            public void onSuccess(String coverUrl) {
                                onCoverUploaded(coverUrl);
                            }

                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            public void onCoverUploaded(String coverUrl) {
                                sendDynamic(null, videoUrl, videoLength, coverUrl, partitionId, channelId, tagStr, 3, title, summary, content, reproducedAuthority, reproducedFrom, waterMark, showType);
                            }

                            @Override
                            public void onError(Throwable e) {
                                reportUploadError(e);
                            }
                        });
            } else {
                // Both local: upload the cover, then the video, then publish with both new URLs.
                UploadRepository.getInstance().uploadFile(new File(coverUrl))
                        .subscribe(new SingleObserver<String>() {
                            @Override
                            public void onSuccess(String coverUrl) {
                                uploadVideoAfterCover(coverUrl);
                            }

                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            public void uploadVideoAfterCover(String coverUrl) {
                                UploadRepository.getInstance().uploadFileWithProgress(new File(videoUrl), String.valueOf(System.currentTimeMillis()), progress -> {
                                    reportUploadProgress(progress);
                                })
                                        .subscribe(new SingleObserver<String>() {
                                            @Override
                                            public void onSuccess(String znUrlOrVideo) {
                                                publishUploadedVideoAfterCover(znUrlOrVideo);
                                            }

                                            @Override
                                            public void onSubscribe(Disposable d) {

                                            }

                                            public void publishUploadedVideoAfterCover(String s) {
                                                sendDynamic(null, s, videoLength, coverUrl, partitionId, channelId, tagStr, 3, title, summary, content, reproducedAuthority, reproducedFrom, waterMark, showType);
                                            }

                                            @Override
                                            public void onError(Throwable e) {
                                                reportUploadError(e);
                                            }
                                        });
                            }

                            @Override
                            public void onError(Throwable e) {
                                reportUploadError(e);
                            }
                        });
            }
        } else if (images != null && !images.isEmpty()) {
            // Walking backwards lets images.remove(i) run without shifting indices still to visit.
            // Remote images go straight into uploadedUrls in reverse order and leave the list;
            // [local1, https2, https3] leaves [local1] and "https3,https2,". Already-remote URLs
            // therefore come before the uploaded ones.
            for (int i = images.size() - 1; i >= 0; i--) {
                String image = images.get(i);
                if (image.startsWith("https")) {
                    uploadedUrls += image + ",";
                    images.remove(i);
                } else {
                    if (!new File(image).exists()) {
                        reportUploadError(new Throwable("上传失败，文件已过期或已被清理"));
                        return;
                    }
                }
            }
            // Image works publish as type 2; a local cover is uploaded first and passed on, while
            // the image URLs come from uploadedUrls.
            if (coverUrl.startsWith("https")) {
                uploadImages(images)
                        .subscribe(urls -> publishUploadedVideo(videoUrl, videoLength, coverUrl, partitionId, channelId, tagStr, title, summary, content, reproducedAuthority, reproducedFrom, waterMark, showType, urls));
            } else {
                UploadRepository.getInstance().uploadFile(new File(coverUrl))
                        .subscribe(new SingleObserver<String>() {
                            @Override
                            public void onSuccess(String cover) {
                                onImagesUploaded(cover);
                            }

                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            public void onImagesUploaded(String cover) {
                                Single<String> result = uploadImages(images);
                                result.subscribe(urls -> forwardPublish(videoUrl, videoLength, cover, partitionId, channelId, tagStr, title, summary, content, reproducedAuthority, reproducedFrom, waterMark, showType, urls));
                            }

                            private void forwardPublish(String videoUrl, String videoLength, String coverUrl, long partitionId, long channelId, String tagStr, String title, String summary, String content, int reproducedAuthority, String reproducedFrom, int waterMark, int showType, String urls) {
                                sendDynamic(uploadedUrls, videoUrl, videoLength, coverUrl, partitionId, channelId, tagStr, 2, title, summary, content, reproducedAuthority, reproducedFrom, waterMark, showType);
                            }

                            @Override
                            public void onError(Throwable e) {
                                reportUploadError(e);
                            }
                        });
            }
        } else if (coverUrl.startsWith("https")) {
            sendDynamic(null, videoUrl, videoLength, coverUrl, partitionId, channelId, tagStr, 1, title, summary, content, reproducedAuthority, reproducedFrom, waterMark, showType);
        } else {
            UploadRepository.getInstance().uploadFileWithProgress(new File(coverUrl), String.valueOf(System.currentTimeMillis()), progress -> {
                reportUploadProgress(progress);
            })
                    .subscribe(new SingleObserver<String>() {
                        @Override
                        public void onSuccess(String cover) {
                            onCoverReady(cover);
                        }

                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        public void onCoverReady(String cover) {
                            sendDynamic(null, videoUrl, videoLength, cover, partitionId, channelId, tagStr, 1, title, summary, content, reproducedAuthority, reproducedFrom, waterMark, showType);
                        }

                        @Override
                        public void onError(Throwable e) {
                            reportUploadError(e);
                        }
                    });
        }
    }

    /**
     * Ignores its urls argument and publishes the accumulated uploadedUrls field as type 2 with
     * the cover given.
     */
    void publishUploadedVideo(String videoUrl, String videoLength, String coverUrl, long partitionId, long channelId, String tagStr, String title, String summary, String content, int reproducedAuthority, String reproducedFrom, int waterMark, int showType, String urls) {
        sendDynamic(uploadedUrls, videoUrl, videoLength, coverUrl, partitionId, channelId, tagStr, 2, title, summary, content, reproducedAuthority, reproducedFrom, waterMark, showType);
    }

    /**
     * The uploadedUrls parameter shadows the field; callers pass either the field or null.
     * publishWork always gets the literal 2 before the type. Success and error handling match
     * publishDynamic.
     */
    @SuppressLint("CheckResult")
    final void sendDynamic(String uploadedUrls, String videoUrl, String videoLength, String coverUrl, long partitionId, long channelId, String tagStr, int type, String title, String summary, String content, int reproducedAuthority, String reproducedFrom, int waterMark, int showType) {
        DynamicRemoteRepository.getInstance().publishWork(UserSession.getInstance().getUid(), uploadedUrls, videoUrl, videoLength, coverUrl, partitionId, channelId, tagStr, 2, type, title, summary, content, reproducedAuthority, reproducedFrom, waterMark, showType)
                .subscribe(new SingleObserver<DynamicInfo>() {
                    @Override
                    public void onSuccess(DynamicInfo dynamicInfo) {
                        onPublished(dynamicInfo);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    public void onPublished(DynamicInfo dynamicInfo) {
                        ToastUtils2.show("发布成功，正在审核中~");
                        stopForegroundNotification();
                        RxBus.get().post(new PublishResultEvent(0, 1, null, UploadService.this.dynamicInfo, dynamicInfo.getId()));
                    }

                    @Override
                    public void onError(Throwable e) {
                        reportUploadError(e);
                    }
                });
    }

    /**
     * Converts a 0–1 fraction to a percent, with exactly 1 held at 0.99 so 99 is shown until
     * success; 0.456 posts 45.
     */
    private void reportUploadProgress(double progress) {
        if (progress == 1) {
            progress = 0.99;
        }
        try {
            if (ActivityStack.getInstance().hasActivity(Class.forName("com.evveza.personal.view.activity.CreativeCenterActivity"))) {
                RxBus.get().post(new PublishResultEvent((int) (progress * 100), 0));
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts status 2 with the throwable's message, the current request and id -1; a Throwable
     * without a message gives a null text.
     */
    private void reportUploadError(Throwable e) {
        stopForegroundNotification();
        RxBus.get().post(new PublishResultEvent(0, 2, e.getMessage(), dynamicInfo, -1));
    }

    /**
     * stopForeground(true) also removes the notification; the service itself keeps running, as
     * nothing in this class calls stopSelf.
     */
    private void stopForegroundNotification() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            stopForeground(true);
        }
    }

    /**
     * Start-only service: binding returns no interface.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
