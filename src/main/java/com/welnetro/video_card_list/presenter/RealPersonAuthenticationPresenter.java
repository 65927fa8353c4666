/*
 * Uploads two local files one after the other, then submits both returned URLs with a record id
 * for real-person authentication. The second upload starts only from the first upload's success
 * callback, and submitAuthentication runs only from the second's, so the three requests run in
 * strict order. The progress dialog opened at the start is dismissed, with a network-error toast,
 * when either upload fails. The outcome of the submission is passed to the view.
 */
package com.welnetro.video_card_list.presenter;

import android.annotation.SuppressLint;

import com.welnetro.video_card_list.R;
import com.welnetro.video_card_list.model.RealPersonAuthService;
import com.welnetro.video_card_list.view.RealPersonAuthView;
import com.dravaren.common.base.BaseMvpPresenter;
import com.dravaren.common.data.UploadRepository;
import com.yizhuan.xchat_android_library.utils.ToastUtils2;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

import java.io.File;

public class RealPersonAuthenticationPresenter extends BaseMvpPresenter<RealPersonAuthView> {


    /**
     * Each upload yields a URL for its file; url from path1 and url2 from path2 reach
     * submitAuthentication in that order.
     */
    public void uploadAndVerify(String path1, String path2, long recordId){
        showProgressDialog();
        UploadRepository.getInstance().uploadFile(new File(path1)).compose(bindToLifecycle())
                .subscribe(new SingleObserver<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(String url) {

                        // Nested inside onSuccess so that url is in scope, and so the second
                        // upload is never started if the first one fails.
                        UploadRepository.getInstance().uploadFile(new File(path2)).compose(bindToLifecycle())
                                .subscribe(new SingleObserver<String>() {
                                    @Override
                                    public void onSubscribe(Disposable d) {

                                    }

                                    @Override
                                    public void onSuccess(String url2) {
                                        submitAuthentication(url, url2, recordId);
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        dismissDialog();

                                        ToastUtils2.show(R.string.net_error);
                                    }
                                });
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissDialog();

                        ToastUtils2.show(R.string.net_error);
                    }
                });
    }


    @SuppressLint("CheckResult")
    private void submitAuthentication(String url, String url2, long recordId){
        // Sends the current uid, both URLs and recordId; the Boolean the service returns goes
        // straight to showCertificationResult.
        RealPersonAuthService.getInstance().authenticate(getUid(), url, url2, recordId)
                .compose(bindToLifecycle())
                .subscribe(new SingleObserver<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(Boolean aBoolean) {
                        getMvpView().showCertificationResult(aBoolean);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // If the submission fails, the view gets onCertificationSkipped, followed
                        // by the same network-error toast the uploads use.
                        getMvpView().onCertificationSkipped();
                        ToastUtils2.show(R.string.net_error);
                    }
                });

    }
}
