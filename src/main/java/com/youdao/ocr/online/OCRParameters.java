/*
 * Holds fixed OCR request settings made by Builder and fills in defaults in the getters: line
 * type, the LINE_AUTO language code and a 10000 ms timeout. params starts from the base map of
 * YDUrlGenerator and adds the image, language, detect type, a random salt and a signature over app
 * key, image and salt. paramString turns that map into a form-encoded string for the request body
 * or query.
 */
package com.youdao.ocr.online;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.youdao.sdk.app.YouDaoApplication;
import com.youdao.sdk.common.YDUrlGenerator;
import com.youdao.sdk.ydtranslate.TranslateSdk;

import java.util.Map;
import java.util.Random;
import java.util.Set;

public final class OCRParameters {


    /**
     * 按行识别的类型参数
     */
    public static String TYPE_LINE = "10012";

    /**
     * 按文本识别的类型参数
     */
    public static String TYPE_TEXT = "10011";

    private final String mType;

    private final int mTimeout;

    private final String mSource;

    private final String mLanType;

    /**
     * Copies the builder fields unchanged, so the raw fields may be null or 0; defaults are
     * applied only by the getters.
     */
    public OCRParameters(Builder builder){
        this.mType = builder.type;
        this.mTimeout = builder.timeout;
        this.mSource = builder.source;
        this.mLanType = builder.lanType;
    }

    /**
     * 识别类型
     * @return 识别类型
     * @see OCRParameters#TYPE_LINE
     * @see OCRParameters#TYPE_TEXT
     * 默认为：OCRParameters#TYPE_LINE
     */
    public final String getType(){
        // Both null and "" fall back to TYPE_LINE.
        if(TextUtils.isEmpty(mType)){
            return TYPE_LINE;
        }
        return mType;
    }

    /**
     * 语言类型
     * @return 语言类型
     * @see RecognizeLanguage 识别语言的建议列表
     */
    public final String getLanType(){
        if(TextUtils.isEmpty(mLanType)){
            return RecognizeLanguage.LINE_AUTO.getCode();
        }
        return mLanType;
    }

    /**
     * 初始化YouDaoApplication时得到
     * @return 应用id
     */
    public final String getAppKey(){
        // Read when called, so it reflects the key YouDaoApplication holds at that moment.
        return YouDaoApplication.appKey;
    }

    /**
     * 超时时间
     * @return 超时时间（ms）
     * 默认为：10000
     */
    public final int getTimeout(){
        // Zero or negative means unset: timeout(0) gives 10000, timeout(5000) gives 5000.
        if(mTimeout < 1){
            return 10000;
        }
        return mTimeout;
    }


    Map<String,String> params(Context context, String image) {
        String appKey = getAppKey();
        YDUrlGenerator generator = new YDUrlGenerator(context);
        generator.withAppKey(appKey);
        Map<String,String> map = generator.generateParams();


        Random random = new Random();
        // A fresh salt from 0 to 999 on each call, so the same image signs differently each time.
        // The same string is signed and sent, so the receiver can check the sign.
        int salt = random.nextInt(1000);
        String sign = new TranslateSdk().sign(context, appKey, image, String.valueOf(salt));

        map.put("img", image);
        map.put("langType", getLanType());
        map.put("detectType", getType());
        map.put("imageType", "1");
        map.put("salt", String.valueOf(salt));
        map.put("signType", "v1");
        map.put("docType", "json");
        map.put("sign", sign);
        // mSource may be null here; paramString drops null and empty values.
        map.put("source", mSource);

        // Uses the raw field, not getTimeout, so the 10000 default is never sent, only a positive
        // value the caller set.
        if(mTimeout > 0){
            map.put("timeout", String.valueOf(mTimeout));
        }

        return map;
    }

    /**
     * Keys are written as they are and only values pass through Uri.encode. The order follows the
     * map's iteration, and a trailing "&" remains, e.g. "img=abc&detectType=10012&".
     */
    public String paramString(Context context, String image){
        Map<String, String> map = params(context, image);

        StringBuilder sb = new StringBuilder("");
        Set<Map.Entry<String, String>> entrySet = map.entrySet();
        for (Map.Entry<String, String> entry : entrySet) {
            String key = entry.getKey();
            String value = entry.getValue();
            // Null or empty values drop the whole key, so an unset source is not sent at all.
            if(!TextUtils.isEmpty(value)){
                sb.append(key).append("=");

                sb.append(Uri.encode(value));
                sb.append("&");
            }
        }
        return sb.toString();
    }
    private Map<String,String> test(Context context, String image) {
        String appKey = getAppKey();
        YDUrlGenerator generator = new YDUrlGenerator(context);
        generator.withAppKey(appKey);
        Map<String,String> map = generator.generateParams();

        // Puts the raw mType under "type" with no default and adds no salt or sign, unlike params.
        map.put("type", mType);
        if(mTimeout > 0){
            map.put("timeout", String.valueOf(mTimeout));
        }
        map.put("img",image);
        return map;
    }


    /**
     * 用于构建识别的详细参数的构建者模式
      */
    public static final class Builder {
        private String type;

        private String lanType;

        private int timeout;

        private String source;

        /**
         * 设置识别类型
         * @param type 识别类型 see @{@linkplain OCRParameters#TYPE_LINE} or @{@linkplain OCRParameters#TYPE_TEXT}
         * @return Builder
         */
        public final Builder type(String type){
            this.type = type;
            return this;
        }

        /**
         * 设置语言类型 see @{@linkplain RecognizeLanguage}
         * @param lanType 语言类型
         * @return Builder
         */
        public final Builder lanType(String lanType){
            this.lanType = lanType;
            return this;
        }

        /**
         * In ms; zero or negative leaves getTimeout at 10000 and omits "timeout" from params.
         */
        public final Builder timeout(int timeout){
            this.timeout = timeout;
            return this;
        }

        /**
         * Sent unchanged as the "source" parameter when not empty.
         */
        public final Builder source(String source){
            this.source = source;
            return this;
        }

        /**
         * 构建OCRParameters，用于构建{@linkplain ImageOCRecognizer}
         * @return OCRParameters
         */
        public final OCRParameters build(){
            // No checks are made here, and every field may stay unset.
            return new OCRParameters(this);
        }
    }
}
