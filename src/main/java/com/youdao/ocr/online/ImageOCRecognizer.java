/*
 * Wraps one OCRParameters and sends a recognition request for an image string through
 * OCRRequest.request, using the app context held by YouDaoApplication.
 */
package com.youdao.ocr.online;

import android.content.Context;

import com.youdao.ocr.online.request.OCRRequest;
import com.youdao.sdk.app.YouDaoApplication;
import com.youdao.sdk.common.LogUtil;

/**
 * 使用该类识别文字
 */
public class ImageOCRecognizer{
    //参传参数
    OCRParameters parameters;

    private ImageOCRecognizer(OCRParameters parameters){
        this.parameters = parameters;
    }

    /**
     * 使用parameters 构建ImageOCRecognizer，用于识别文字
     * @param parameters 必须，用于构建请求
     * @return ImageOCRecognizer
     */
    public static ImageOCRecognizer getInstance(OCRParameters parameters){
        return new ImageOCRecognizer(parameters);
    }

    /**
     * 前置条件：必须先通过{@linkplain com.youdao.sdk.app.YouDaoApplication}完成初始化
     * @param source 图片内容字符串
     * @param listener 识别结果返回
     */
    public void recognize(String source, OCRListener listener){
        // A null listener is only logged, and the request below is still sent with it.
        if(listener == null){
            LogUtil.error("translate result callback is null listener!");
        }
        Context context = YouDaoApplication.getContext();
        // A missing context is also only logged, so an uninitialised YouDaoApplication still
        // reaches OCRRequest.request, with a null context.
        if(context == null){
            LogUtil.error("This application may be not init,please use YouDaoApplication init");
        }
        OCRRequest.request(source, listener, parameters,context);
    }

}
