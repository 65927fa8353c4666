/*
 * Stand-in for TakePhoto's TakePhotoActivity, as the app forked it onto its MVP base activity:
 * asks the camera or gallery app for a picture and reports the file.
 */
package com.jph.takephoto.app;

import android.content.Intent;

import com.dravaren.common.base.AbstractMvpPresenter;
import com.dravaren.common.base.BaseMvpActivity;
import com.dravaren.common.base.IMvpBaseView;
import com.jph.takephoto.model.TResult;

/**
 * Subclasses start a pick through {@link #getTakePhoto()} and get its outcome.
 */
public abstract class TakePhotoActivity<V extends IMvpBaseView, P extends AbstractMvpPresenter<V>>
        extends BaseMvpActivity<V, P> implements TakePhoto.TakeResultListener {

    private TakePhoto takePhoto;

    public TakePhoto getTakePhoto() {
        if (takePhoto == null) {
            takePhoto = new TakePhotoImpl(this, this);
        }
        return takePhoto;
    }

    @Override
    public abstract void takeSuccess(TResult result);

    @Override
    public abstract void takeFail(TResult result, String msg);

    @Override
    public abstract void takeCancel();

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        getTakePhoto().onActivityResult(requestCode, resultCode, data);
    }
}
