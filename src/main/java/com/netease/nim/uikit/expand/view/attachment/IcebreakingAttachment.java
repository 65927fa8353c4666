/*
 * Holds a user id and an icebreaker text for a custom message attachment. Both are read from and
 * written to a JSON object under the keys uid and showIcebreaking.
 */
package com.netease.nim.uikit.expand.view.attachment;

import com.alibaba.fastjson.JSONObject;

/**
 * @Description: 破冰
 */
public class IcebreakingAttachment extends CustomAttachment {

    // 用户id
    private long uid;

    // 破冰语
    private String showIcebreaking;

    public String getShowIcebreaking() {
        return showIcebreaking;
    }

    public void setShowIcebreaking(String showIcebreaking) {
        this.showIcebreaking = showIcebreaking;
    }


    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public IcebreakingAttachment(int first, int second) {
        super(first, second);
    }

    @Override
    protected void parseData(JSONObject data) {
        // A null object or a missing key leaves the field at its current value, so an absent uid
        // stays 0 on a new instance.
        if (data != null) {
            if (data.containsKey("uid")) {
                this.uid = data.getLong("uid");
            }
            if (data.containsKey("showIcebreaking")) {
                this.showIcebreaking = data.getString("showIcebreaking");
            }
        }
    }

    @Override
    protected JSONObject packData() {
        JSONObject data = new JSONObject();
        data.put("uid", uid);
        data.put("showIcebreaking", showIcebreaking);
        return data;
    }
}
