/*
 * Singleton that translates text with the Youdao online Translator and reports one result string
 * or one error code to an OnTranslateListener. setTranst stores the listener in a shared field and
 * then runs either a one-step translation (type 1) or a two-step one that first translates into
 * Chinese and then from Chinese into the target language. Each SDK callback is moved onto the
 * Android main thread by a Single before the listener runs. The listener and translator fields are
 * shared by every caller, so a later call replaces the listener that a pending lookup will report
 * to.
 */
package com.netease.nim.uikit.expand.utils;

import android.text.TextUtils;

import com.youdao.sdk.app.Language;
import com.youdao.sdk.app.LanguageUtils;
import com.youdao.sdk.common.Constants;
import com.youdao.sdk.ydonlinetranslate.Translator;
import com.youdao.sdk.ydtranslate.Translate;
import com.youdao.sdk.ydtranslate.TranslateErrorCode;
import com.youdao.sdk.ydtranslate.TranslateListener;
import com.youdao.sdk.ydtranslate.TranslateParameters;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.List;

public class TranslateUtil {

    /**
     * Created eagerly when the class loads; getInstant always returns this one instance.
     */
    private static final TranslateUtil transt=new TranslateUtil();
    private Translator translator;
    public static TranslateUtil getInstant(){
        return transt;
    }
    public void setTranst(String query, String lang1, final String lang2, int type, final OnTranslateListener listener){

        // Written before the lookup starts; callbacks read the field when they fire, not this
        // argument.
        this.listener=listener;
        // Any type other than 1, such as 0 or 2, takes the two-step path.
        if(type==1) {
            //单向翻译
            oneTranst(query, lang1, lang2);
        }else {
            towTranst(query,lang1,lang2);
        }
    }

    private void towTranst( String query, String lang1, final String lang2) {
        // First hop: lang1 is always translated into "中文" whatever lang2 is; lang2 is used only in
        // the second hop.
        Language lang=LanguageUtils.getLangByName(lang1);
        Language lang3=LanguageUtils.getLangByName("中文");
        TranslateParameters tps =new TranslateParameters.Builder()
                .source("youdao")
                .from(lang)
                .to(lang3)
                .sound(Constants.SOUND_OUTPUT_MP3)
                .voice(Constants.VOICE_BOY_UK)
                .timeout(3000).build();
        // The translator field is replaced on each call, and the second hop replaces it again.
        translator= Translator.getInstance(tps);
        translator.lookup(query, "requestId", new TranslateListener() {
            @Override
            public void onResult(final Translate translate, String input, String requestId) {
                // Single.just(0) only carries a dummy value so that doOnSuccess runs on the main
                // thread. The first translation is used if there is one, otherwise the first
                // explanation. That text then goes to oneTranst from Chinese to lang2. If both
                // lists are empty, onSuccess(null) ends the chain with no second lookup.
                Single.just(0).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread()).doOnSuccess(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer integer) throws Exception {
                        if(!TextUtils.isEmpty(listStr(translate.getTranslations()))){
                            oneTranst(translate.getTranslations().get(0),"中文",lang2);
                        }else if(!TextUtils.isEmpty(listStr(translate.getExplains()))){
                            oneTranst(translate.getExplains().get(0),"中文",lang2);
                        }else {
                            listener.onSuccess(null);
                        }
                    }
                }).subscribe();
            }

            // The batch overload does nothing, so any result delivered through it reaches no
            // listener.
            @Override
            public void onResult(List<Translate> list, List<String> list1, List<TranslateErrorCode> list2, String s) {

            }

            @Override
            public void onError(final TranslateErrorCode translateErrorCode, String s) {
                Single.just(0).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread()).doOnSuccess(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer integer) throws Exception {
                        // A first-hop failure ends the chain with onFiald; no second hop runs.
                        listener.onFiald(translateErrorCode);
                    }
                }).subscribe();
            }
        });
    }

    /**
     * 单向翻译
     * @param query 源文字
     * @param lang1 源语言
     * @param lang2 目标语言
     */
    final void oneTranst(String query, String lang1,final String lang2){
        // Called directly for type 1 and as the second hop of towTranst, where lang1 is "中文". Each
        // call builds new parameters and replaces the shared translator.
        Language lang=LanguageUtils.getLangByName(lang1);
        Language lang3=LanguageUtils.getLangByName(lang2);
        TranslateParameters tps =new TranslateParameters.Builder()
                .source("youdao")
                .from(lang)
                .to(lang3)
                .sound(Constants.SOUND_OUTPUT_MP3)
                .voice(Constants.VOICE_BOY_UK)
                .timeout(3000).build();

        translator= Translator.getInstance(tps);
        translator.lookup(query, "requestId",new TranslateListener() {

            @Override
            public void onError(final TranslateErrorCode error, String msg) {
                Single.just(0).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread()).doOnSuccess(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer integer) throws Exception {
                        listener.onFiald(error);
                    }
                }).subscribe();

            }

            @Override
            public void onResult(final Translate result, String input, String from) {
                Single.just(0).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread()).doOnSuccess(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer integer) throws Exception {
                        // listStr serves only as a non-empty check. A list like ["", "x"] joins to
                        // "\nx\n", which is not empty, so get(0) delivers "" rather than falling
                        // through to the explanations.
                        if(!TextUtils.isEmpty(listStr(result.getTranslations()))){
                            listener.onSuccess(result.getTranslations().get(0));
                        }else if(!TextUtils.isEmpty(listStr(result.getExplains()))){
                            listener.onSuccess(result.getExplains().get(0));
                        }else {
                            listener.onSuccess(null);
                        }
                    }
                }).subscribe();

            }

            @Override
            public void onResult(List<Translate> result, List<String> input, List<TranslateErrorCode> error, String msg) {

            }

        });
    }

    /**
     * Appends each item followed by "\n", so ["a","b"] gives "a\nb\n". A null or empty list gives
     * "", and a null item appends "null".
     */
    final String listStr(List<String> list){
        StringBuilder sb=new StringBuilder();
        if(list!=null) {
            for (String item : list) {
                sb.append(item);
                sb.append("\n");
            }
        }
        return sb.toString();
    }

    /**
     * Set by setTranst and read inside the main-thread callbacks of both translation paths.
     */
    OnTranslateListener listener;
    public interface OnTranslateListener{
        /**
         * Receives the chosen translation or explanation, or null when neither list had content.
         */
        void onSuccess(String query);
        /**
         * Receives the SDK error code from whichever hop failed.
         */
        void onFiald(TranslateErrorCode error);
    }
}
