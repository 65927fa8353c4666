package com.aliyun.svideo.editor.bean;

/**
 * A text template the server picks at random for a video type.
 */
public class TemplateInfo {

    private int id;
    private int type;
    private String content;
}
