package com.netease.nim.uikit.expand.bean;

/**
 * A reason to report (api/report/getType): its name and the value sent as reportContentType.
 */
public class ReportType {

    private String name;
    private int value;

    public String getName() {
        return name;
    }

    public int getValue() {
        return value;
    }
}
