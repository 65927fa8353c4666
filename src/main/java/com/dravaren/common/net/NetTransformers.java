/*
 * Builds RxJava Single transformers for bean-wrapped requests. The work is subscribed on the io
 * scheduler and observed on the Android main thread, and each BaseBean is unwrapped into its data
 * or into a ServerException. The public entry points all funnel through transformWithFlags, then
 * flatMapResult, createResult and emitResult. Errors pass through an ErrorConsumer on the way
 * down. The string "show" posted on the RxBus asks for a loading indicator, and "hide" dismisses
 * it.
 */
package com.dravaren.common.net;

import com.dravaren.common.bean.BaseBean;
import com.dravaren.common.net.errorhandle.ServerException;
import com.yizhuan.net.rxbus.RxBus;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.SingleSource;
import io.reactivex.SingleTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

public class NetTransformers {

    public static <T> SingleTransformer<T, T> ioToMain() {
        return upstream -> upstream.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Uses the flags (false, true): each result posts "hide", but the ErrorConsumer gets showWait
     * false, so failures are not toasted.
     */
    private static SingleSource applyBaseBean(Single upstream) {
        return upstream.compose(ioToMain())
                .compose(transformWithFlags(false, true));
    }

    public static <T> SingleTransformer<BaseBean<T>, T> transformBean() {
        return upstream -> applyBaseBean(upstream);
    }

    /**
     * "show" is posted when this method is called to build the transformer, not when the Single is
     * subscribed.
     */
    public static <T> SingleTransformer<BaseBean<T>, T> withLoading(boolean show) {
        if (show) {
            RxBus.getInstance().post("show");
        }
        // completeNeedHide is false, but "hide" is still posted when show is true, because
        // emitResult checks either flag.
        return transformer(show, false);
    }

    public static <T> SingleTransformer<BaseBean<T>, T> transformer(boolean showWait, boolean completeNeedHide) {
        return observable -> applyFlags(showWait, completeNeedHide, observable);
    }

    private static SingleSource applyFlags(boolean showWait, boolean completeNeedHide, Single observable) {
        return observable.compose(ioToMain())
                .compose(transformWithFlags(showWait, completeNeedHide))
                ;
    }

    private static SingleSource createResult(boolean showWait, boolean completeNeedHide, BaseBean result) throws Exception {
        return Single.create((SingleOnSubscribe<Object>) emitter -> {
            emitResult(showWait, completeNeedHide, result, emitter);
        });
    }

    private static SingleSource flatMapResult(boolean showWait, boolean completeNeedHide, Single observable) {
        // Raw types let emitResult emit an Object, so the value delivered downstream is whatever
        // emitResult chose rather than a checked T.
        return observable.flatMap((Function<BaseBean, SingleSource>) result -> createResult(showWait, completeNeedHide, result))
                   .doOnError(new ErrorConsumer(showWait));
    }

    private static <T> SingleTransformer<BaseBean<T>, T> transformWithFlags(boolean showWait, boolean completeNeedHide) {
        return (upstream) -> flatMapResult(showWait, completeNeedHide, upstream);
    }

    // Unwraps the bean: emits its data (or "" when there is none) on success, a ServerException otherwise
    private static void emitResult(boolean showWait, boolean completeNeedHide, BaseBean result, SingleEmitter emitter) throws Exception {
        // "hide" is posted before the success check, so the indicator is dismissed on both
        // outcomes.
        if (showWait || completeNeedHide) {
            RxBus.getInstance().post("hide");
        }
        if (result.isSuccess()) {
            if (result.getData() == null) {
                emitter.onSuccess("");
            } else {
                emitter.onSuccess(result.getData());
            }
        } else {
            emitter.onError(new ServerException(result.getMessage(), result.getCode()));
        }

    }

}
