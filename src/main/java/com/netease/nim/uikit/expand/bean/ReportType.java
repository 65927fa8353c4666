package com.netease.nim.uikit.expand.bean;

/**
 * A reason a user can give for a report: its name and the value the server takes; selected
 * while it is the chosen one in a list.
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
