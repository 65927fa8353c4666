package com.dravaren.common.bean;

import java.io.Serializable;

/**
 * An advert the splash can show before the main screen.
 */
public class AdvertInfo implements Serializable {

    private int type;
    private String url;

    public int getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }
}
