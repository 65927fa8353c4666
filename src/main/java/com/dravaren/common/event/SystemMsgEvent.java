/*
 * Mutable message event that holds two int codes, first and second, plus a message text and an
 * optional data string, each with a getter and a setter. The public int constants are code values
 * that callers can compare against these fields. The class implements Serializable, and every
 * field is an int or a String, so an instance can go through Java serialization unchanged.
 */
package com.dravaren.common.event;

import java.io.Serializable;

/**
 * <pre>
 *     @desc : 系统自定义消息
 * </pre>
 */
public class SystemMsgEvent implements Serializable {

    /**
     * The code values are all distinct but not in numeric order, so a new one must be checked
     * against the whole list, not only the last entry.
     */
    public static final int CUSTOM_MSG_COMMENT = 31;//评论

    public static final int CUSTOM_MSG_LIKE = 32;//点赞

    public static final int CUSTOM_MSG_VIDEO_AUDIT_PASSED = 50;

    public static final int CUSTOM_MSG_LIKE_ME = 291;//点赞

    public static final int CUSTOM_MSG_BLACK = 290;//黑名单

    public static final int CUSTOM_MSG_RECEIVED_BARRAGE = 293;//收到弹幕消息

    public static final int CUSTOM_MSG_DYNAMIC_UPDATE = 294;

    public static final int CUSTOM_MSG_MESSAGE_TAB = 295;//消息tab小圆点

    public static final int CUSTOM_MSG_ME_TAB = 297;//我的tab小圆点

    public static final int CUSTOM_MSG_DYNAMIC_TAB = 298;//动态tab小圆点

    public static final int CUSTOM_MSG_HOME_TAB = 299;//首页tab小圆点

    public static final int CUSTOM_MSG_TOPIC_DETAILS = 296;

    public static final int CUSTOM_MSG_JAPANESE_DRAMA = 301;

    public static final int CUSTOM_MSG_ACTIVITY = 302;    //点击收到的系统消息中的活动，跳转界面

    /**
     * Declared protected, so subclasses can change first and second without going through the
     * setters.
     */
    protected int first;

    protected int second;

    private String msg;

    private String data;

    /**
     * Leaves data null; use the four-argument form when a payload string is needed.
     */
    public SystemMsgEvent(int first, int second, String msg) {
        this.first = first;
        this.second = second;
        this.msg = msg;
    }

    public SystemMsgEvent(int first, int second, String msg, String data) {
        this.first = first;
        this.second = second;
        this.msg = msg;
        this.data = data;
    }

    public int getFirst() {
        return first;
    }

    public void setFirst(int first) {
        this.first = first;
    }

    public int getSecond() {
        return second;
    }

    public void setSecond(int second) {
        this.second = second;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
