/*
 * Turns the JSON payload of a custom message into a typed attachment, and builds that payload for
 * sending. parse reads the "first" and "second" integers to choose an attachment class, then has
 * that attachment fill itself from the "data" object. packData writes the same three keys, so its
 * output is what parse reads.
 */
package com.netease.nim.uikit.expand.view.parser;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.netease.nim.uikit.expand.view.attachment.CustomAttachment;
import com.netease.nim.uikit.expand.view.attachment.IcebreakingAttachment;
import com.netease.nim.uikit.expand.view.attachment.LikeAttachment;
import com.netease.nim.uikit.expand.view.attachment.TranslateAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;

/**
 * 自定义消息附件解析器
 */
public class CustomAttachParser implements MsgAttachmentParser {

    private static final String TAG = "CustomAttachParser";

    @Override
    public MsgAttachment parse(String json) {
        CustomAttachment attachment = null;
        try {
            JSONObject object = JSON.parseObject(json);
            // getInteger returns a boxed value, so a missing "first" or "second" key fails when it
            // is unboxed. The catch below turns that, like malformed JSON, into a null result.
            int type = object.getInteger("first");
            int subType = object.getInteger("second");
            // Any type and subtype pair not matched here leaves attachment null, so data is never
            // applied and null is returned.
            switch (type) {
                case 100:
                    if (subType == 1001) {//翻译消息
                        attachment = new TranslateAttachment(type, subType);
                    }else if (subType == 1002){//收藏消息
                        attachment = new LikeAttachment(type, subType);
                    }
                    break;
                case 101:
                    if (subType == 1011){
                        attachment = new IcebreakingAttachment(type, subType);
                    }
                    break;

            }
            JSONObject data = object.getJSONObject("data");
            if (attachment != null) {
                attachment.fromJson(data);
            }
        } catch (Exception e) {
          e.printStackTrace();
        }
        return attachment;
    }

    public static String packData(int type, int subType, JSONObject data) {
        JSONObject object = new JSONObject();
        object.put("first", type);
        object.put("second", subType);
        // A null data leaves the key out entirely instead of writing a null value.
        if (data != null) {
            object.put("data", data);
        }
        return object.toJSONString();
    }
}
