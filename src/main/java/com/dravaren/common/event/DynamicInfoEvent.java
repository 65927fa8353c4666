/*
 * Event carrying one DynamicInfo, set once in the constructor.
 */
package com.dravaren.common.event;

import com.dravaren.common.bean.DynamicInfo;

public class DynamicInfoEvent {

    private DynamicInfo dynamicInfo;

    public DynamicInfoEvent(DynamicInfo dynamicInfo) {
        this.dynamicInfo = dynamicInfo;
    }
}
