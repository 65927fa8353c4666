package com.dravaren.common.bean;

import java.io.Serializable;

/**
 * What the share sheet shares: a title, a text, a link and, for dynamics and works, a cover with
 * the dynamic's type (2 images, 3 video) and work type (0 none, 3 video).
 */
public class ShareInfo implements Serializable {

    private String title;
    private String content;
    private String url;
    private String coverUrl;
    private int dynamicType;
    private int workType;

    public ShareInfo(String title, String content, String url) {
        this.title = title;
        this.content = content;
        this.url = url;
    }

    public ShareInfo(String title, String content, String url, String coverUrl, int dynamicType, int workType) {
        this(title, content, url);
        this.coverUrl = coverUrl;
        this.dynamicType = dynamicType;
        this.workType = workType;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public int getDynamicType() {
        return dynamicType;
    }

    public int getWorkType() {
        return workType;
    }
}
