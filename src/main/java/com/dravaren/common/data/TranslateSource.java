/*
 * Declares one asynchronous call that translates text into a target language.
 */
package com.dravaren.common.data;

import com.dravaren.common.bean.TranslateInfo;

import io.reactivex.Single;

/**
 * 翻译数据源接口
 */
public interface TranslateSource {

    Single<TranslateInfo> translateText(String originText, String targetLang);
}
