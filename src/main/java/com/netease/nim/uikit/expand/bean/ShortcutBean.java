/*
 * Holds one quick phrase's text in dictLabel, its only field.
 */
package com.netease.nim.uikit.expand.bean;

/**
 * A quick phrase (api/dictionaries/shortcut).
 */
public class ShortcutBean {

    private String dictLabel;

    public String getDictLabel() {
        return dictLabel;
    }
}
