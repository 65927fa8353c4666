/*
 * Publishes dynamics, loads partitions, and saves or updates drafts for PartitionView.
 * publishDynamic resets the view's count, then submitDynamic unpacks any lottery bean into five
 * strings and sends everything to DynamicRemoteRepository. Success or failure of the publish ends
 * in showEmpty on the view. Drafts go through DynamicLocalRepository: saveDraft stores a
 * DynamicInfo, then fetchDraftId reads it back by business type and copies the stored id onto the
 * caller's object. clearDrafts only calls cancelUpload on UploadRepository.
 */
package com.welnetro.dynamic.presenter;

import android.annotation.SuppressLint;

import com.welnetro.dynamic.view.PartitionView;
import com.dravaren.common.base.BaseMvpPresenter;
import com.dravaren.common.bean.DynamicInfo;
import com.dravaren.common.bean.PartitionAndChannelBean;
import com.dravaren.common.data.DynamicLocalRepository;
import com.dravaren.common.data.DynamicRemoteRepository;
import com.dravaren.common.data.UploadRepository;
import com.yizhuan.xchat_android_library.utils.ToastUtils2;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.List;

public class PublishPresenter extends BaseMvpPresenter<PartitionView> {

    private String caption;

    /**
     * The caption argument becomes the content. voiceLength, videoUrl, cover, partitionId,
     * channelId, tagNames and the lottery bean pass through unchanged.
     */
    @SuppressLint("CheckResult")
    public void publishDynamic(String caption, List<String> paths,
                               File voiceFile, int voiceLength, String videoUrl, String cover, long partitionId, long channelId, String tagNames, DynamicInfo.DynamicLotteryVoBean dynamicLotteryVoBean) {
        this.caption = "";
        // The count is reset to 0 as soon as the request is made, before its result arrives.
        getMvpView().showCount(0);
        // Only a text dynamic is published here (media go through a draft and UploadService), so
        // the request has no image or voice URL and type 0; paths and voiceFile are not sent.
        submitDynamic(caption, null, "", voiceLength, videoUrl, cover, 0, partitionId, channelId, tagNames, dynamicLotteryVoBean);
    }

    @SuppressLint("CheckResult")
    private void submitDynamic(String content, String imageUrl, String voiceUrl, int voiceLength, String videoUrl, String cover, int type, long partitionId,
                               long channelId, String tagNames, DynamicInfo.DynamicLotteryVoBean dynamicLotteryVoBean) {
        // Each lottery field defaults to the empty string, so a null bean sends five empty strings
        // rather than nulls.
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
        // No location is sent (0.0, 0.0 and no address). The lottery values go last, in the order
        // time, condition, range, people, prize.
        DynamicRemoteRepository.getInstance().publishDynamic(getUid(), content, imageUrl, voiceUrl, voiceLength, videoUrl, cover, type, 0.0, 0.0, null, partitionId, channelId, tagNames,
                lotteryTime,lotteryCondition,lotteryRange,lotteryPeople,prize)
                .compose(bindToLifecycle())
                .subscribe(new SingleObserver<DynamicInfo>() {
                    @Override
                    public void onError(Throwable e) {
                        // On failure the view gets showEmpty and the exception message is shown as
                        // a toast.
                        onPublishError(e);
                    }

                    @Override
                    public void onSuccess(DynamicInfo t) {
                        showPublished(t);
                    }

                    public void showPublished(DynamicInfo dynamicInfo) {
                        // On success showEmpty runs before showDynamic receives the published
                        // DynamicInfo.
                        getMvpView().showEmpty();
                        getMvpView().showDynamic(dynamicInfo);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                    }
                });
    }

    private void onPublishError(Throwable throwable) {
        getMvpView().showEmpty();
        ToastUtils2.showText(throwable.getMessage());
    }

    @SuppressLint("CheckResult")
    public void loadPartitions() {
        DynamicRemoteRepository.getInstance()
                .fetchPartitions(getUid())
                .compose(bindToLifecycle())
                .subscribe(new SingleObserver<List<PartitionAndChannelBean>>() {

                    // Partitions are delivered only while getMvpView() is non-null. A failed load
                    // calls nothing on the view.
                    public void showPartitions(List<PartitionAndChannelBean> result) {
                        if (getMvpView() != null) {
                            getMvpView().showPartitions(result);
                        }
                    }

                    @Override
                    public void onSuccess(List<PartitionAndChannelBean> t) {
                        showPartitions(t);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                    }
                });
    }

    /**
     * Only calls cancelUpload; DynamicLocalRepository is not touched.
     */
    public void clearDrafts() {
        UploadRepository.getInstance().cancelUpload();
    }

    @SuppressLint("CheckResult")
    public void saveDraft(DynamicInfo dynamicInfo, boolean showToast) {
        // After saving, fetchDraftId copies the stored id onto dynamicInfo, so the in-memory
        // object carries it. The boolean showToast only decides whether the saved toast is shown.
        DynamicLocalRepository.getInstance().saveDynamic(dynamicInfo)
                .compose(bindToLifecycle())
                .subscribe(l -> onDraftSaved(dynamicInfo, showToast, l), throwable -> {
                    if (showToast) {
                        ToastUtils2.showText(throwable.getMessage());
                    }
                });
    }

    /**
     * fetchDraftId is called before the toast is shown, and the Long from saveDynamic is not read.
     */
    private void onDraftSaved(DynamicInfo dynamicInfo, boolean showToast, Long l) throws Exception {
        fetchDraftId(dynamicInfo);
        if (showToast) {
            ToastUtils2.showText("草稿已保存");
        }
    }

    @SuppressLint("CheckResult")
    public void updateDraft(DynamicInfo dynamicInfo, boolean showToast) {
        // The boolean showToast only decides whether the saved toast is shown. The updated count is not
        // read.
        DynamicLocalRepository.getInstance().updateDynamic(dynamicInfo)
                .compose(bindToLifecycle())
                .subscribe(integer -> onDraftUpdated(showToast, integer), throwable -> {
                    if (showToast) {
                        ToastUtils2.showText(throwable.getMessage());
                    }
                });
    }

    /**
     * Static because it uses only its arguments.
     */
    private static void onDraftUpdated(boolean showToast, Integer integer) throws Exception {
        if (showToast) {
            ToastUtils2.showText("草稿已保存");
        }
    }

    /**
     * Looks the draft up by dynamicInfo.getBusinessType() rather than by id. A failed lookup
     * leaves dynamicInfo's id unchanged.
     */
    @SuppressLint("CheckResult")
    private void fetchDraftId(DynamicInfo dynamicInfo) {
        DynamicLocalRepository.getInstance()
                .findDynamic(dynamicInfo.getBusinessType())
                .compose(bindToLifecycle())
                .subscribe(dynamicInfo1 -> copyDraftId(dynamicInfo, dynamicInfo1), throwable -> {
                });
    }

    /**
     * Copies only the id; the other fields of dynamicInfo1 are discarded.
     */
    private static void copyDraftId(DynamicInfo dynamicInfo, DynamicInfo dynamicInfo1) throws Exception {
        dynamicInfo.setId(dynamicInfo1.getId());
    }

}
