/*
 * Turns an Rx error into user feedback. It always posts "hide" on the RxBus first, to dismiss a
 * loading indicator. It then shows the ServerException's own message, or the generic net_error
 * string for every other throwable, but only if the consumer was built with showError true.
 */
package com.dravaren.common.net;

import android.text.TextUtils;

import com.dravaren.common.net.errorhandle.ServerException;
import com.yizhuan.common.R;
import com.yizhuan.net.rxbus.RxBus;
import com.yizhuan.xchat_android_library.utils.config.BasicConfig;
import com.yizhuan.xchat_android_library.utils.ToastUtils2;

import io.reactivex.functions.Consumer;

import retrofit2.HttpException;

public class ErrorConsumer implements Consumer {

    /**
     * Defaults to false, so the no-argument constructor gives a consumer that only posts "hide"
     * and never shows a toast.
     */
    private boolean showError;

    @Override
    public void accept(Object o) throws Exception {
        // The value is cast without a check, so passing anything other than a Throwable throws
        // ClassCastException.
        Throwable throwable = (Throwable) o;
        handleError(throwable);
    }

    public ErrorConsumer() {

    }

    public ErrorConsumer(boolean showError) {
        this.showError = showError;
    }

    public void handleError(Throwable throwable) throws Exception {
        RxBus.getInstance().post("hide");
        // A ServerException with a null or empty message shows nothing. HttpException and every
        // other error fall back to the same net_error resource.
        if (throwable instanceof ServerException) {
            if (throwable.getMessage() != null) {
                showToast(throwable.getMessage());
            }
        } else if (throwable instanceof HttpException) {
            showToastRes(R.string.net_error);
        } else {
            showToastRes(R.string.net_error);
        }
    }

    private void showToast(String toast) {
        if (showError && !TextUtils.isEmpty(toast)) {
            ToastUtils2.show(BasicConfig.INSTANCE.getAppContext(), toast);
        }
    }

    private void showToastRes(int res) {
        if (showError && res != 0) {
            ToastUtils2.show(BasicConfig.INSTANCE.getAppContext(), res);
        }
    }

}
