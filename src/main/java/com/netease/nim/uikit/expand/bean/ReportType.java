package com.netease.nim.uikit.expand.bean;

/**
 * A reason to report (api/report/getType): its name and the value sent as reportContentType;
 * selected while it is the chosen one in a list.
 */
public class ReportType {

    private String name;
    private int value;
    private boolean selected;

    public String getName() {
        return name;
    }

    public int getValue() {
        return value;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
