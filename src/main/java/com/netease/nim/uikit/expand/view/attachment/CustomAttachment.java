package com.netease.nim.uikit.expand.view.attachment;

import com.alibaba.fastjson.JSONObject;
import com.netease.nim.uikit.expand.view.parser.CustomAttachParser;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

/**
 * A custom message's attachment: its type (first), subtype (second) and data, packed as
 * CustomAttachParser reads them.
 */
public abstract class CustomAttachment implements MsgAttachment {

    protected int first;
    protected int second;

    public CustomAttachment(int first, int second) {
        this.first = first;
        this.second = second;
    }

    /**
     * Fills the fields from the "data" object of a received message.
     */
    public void fromJson(JSONObject data) {
        parseData(data);
    }

    @Override
    public String toJson(boolean send) {
        return CustomAttachParser.packData(first, second, packData());
    }

    protected abstract void parseData(JSONObject data);

    protected abstract JSONObject packData();
}
