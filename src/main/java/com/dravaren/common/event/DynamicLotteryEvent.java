/*
 * Event carrying one lottery bean from DynamicInfo, set in the constructor and read back through
 * getLottery.
 */
package com.dravaren.common.event;

import com.dravaren.common.bean.DynamicInfo;

public class DynamicLotteryEvent {

    private DynamicInfo.DynamicLotteryVoBean lottery;

    public DynamicLotteryEvent(DynamicInfo.DynamicLotteryVoBean lottery) {
        this.lottery = lottery;
    }


    public DynamicInfo.DynamicLotteryVoBean getLottery() {
        return lottery;
    }
}
