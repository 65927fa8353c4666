/*
 * Fetches the current user's video record, passes it to the view, then downloads the video file
 * into a "video" folder under the app's files directory. The progress dialog covers both steps. It
 * is dismissed when either request fails or when the download completes. Only on completion does
 * the view receive the local path and the video id.
 */
package com.welnetro.video_card_list.presenter;

import com.aliyun.common.utils.StorageUtils;
import com.welnetro.video_card_list.model.VideoService;
import com.welnetro.video_card_list.view.UploadVideoView;
import com.dravaren.common.base.BaseMvpPresenter;
import com.dravaren.common.bean.VideoInfo;
import com.dravaren.common.manager.HttpClient;
import com.yizhuan.xchat_android_library.utils.config.BasicConfig;

import io.reactivex.Observer;
import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

import java.io.File;

public class UploadMyVideoPresenter extends BaseMvpPresenter<UploadVideoView> {

    public void downloadMyVideo(){
        showProgressDialog();
        VideoService.getInstance().getMyVideo(getUid())
                .compose(bindToLifecycle()).subscribe(new SingleObserver<VideoInfo.VideosBean>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onSuccess(VideoInfo.VideosBean videosBean) {
                // A null record returns here, before the view is told anything and before any
                // download starts.
                if(videosBean == null)
                    return;
                getMvpView().onVideoLoaded(videosBean);
                // The folder is created on first use; mkdirs also creates any missing parent
                // folders.
                File dir = new File(StorageUtils.getFilesDirectory(BasicConfig.INSTANCE.getAppContext()) + "/video");
                if(!dir.exists())
                    dir.mkdirs();
                // Naming each file after the current time in milliseconds gives every download its
                // own path, in the form video/<millis>.mp4.
                final String localPath = dir.getAbsolutePath() + "/" + System.currentTimeMillis() + ".mp4";
                HttpClient.getInstance().downloadFile(videosBean.getUrl(), localPath).compose(bindToLifecycle())
                        .subscribe(new Observer<File>() {

                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            // Emitted items are ignored, because the target path is already known
                            // as localPath.
                            @Override
                            public void onNext(File file) {

                            }

                            @Override
                            public void onError(Throwable e) {
                                dismissDialog();
                            }

                            @Override
                            public void onComplete() {
                                dismissDialog();

                                // localPath is final so this callback can capture it; the view
                                // receives it together with the record's id.
                                getMvpView().onVideoReady(localPath, videosBean.getId());
                            }
                        });
            }

            @Override
            public void onError(Throwable e) {
                dismissDialog();
            }
        });
    }

}
