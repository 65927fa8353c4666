/*
 * Event carrying a ShareInfo and an optional share id, both read through getters.
 */
package com.dravaren.common.event;

import com.dravaren.common.bean.ShareInfo;

public class ShareEvent {

    private ShareInfo shareInfo;
    private long shareId;

    /**
     * This form leaves shareId at its default of 0.
     */
    public ShareEvent(ShareInfo shareInfo) {
        this.shareInfo = shareInfo;
    }

    public ShareEvent(ShareInfo shareInfo, long shareId) {
        this.shareInfo = shareInfo;
        this.shareId = shareId;
    }

    public ShareInfo getShareInfo() {
        return shareInfo;
    }

    public long getShareId() {
        return shareId;
    }
}
