/*
 * Data holder for a toast flag, its message text and an unread count, each behind a plain getter
 * and setter. The fields start as false, null and zero.
 */
package com.netease.nim.uikit.expand.bean;

public class LikeMatchUnreadBean {

    private boolean toast;
    private String toastMsg;
    private int unReadCount;

    public boolean isToast() {
        return toast;
    }

    public void setToast(boolean toast) {
        this.toast = toast;
    }

    public String getToastMsg() {
        return toastMsg;
    }

    public void setToastMsg(String toastMsg) {
        this.toastMsg = toastMsg;
    }

    public int getUnReadCount() {
        return unReadCount;
    }

    public void setUnReadCount(int unReadCount) {
        this.unReadCount = unReadCount;
    }
}
