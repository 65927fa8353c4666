/*
 * Holds one string of black IDs behind a plain getter and setter.
 */
package com.netease.nim.uikit.expand.bean;

public class InvalidUsers {
    private String blackIds;

    public String getBlackIds() {
        return blackIds;
    }

    public void setBlackIds(String blackIds) {
        this.blackIds = blackIds;
    }
}
