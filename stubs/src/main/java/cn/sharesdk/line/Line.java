/*
 * Stand-in for the share SDK's Line platform (client app: jp.naver.line.android).
 */
package cn.sharesdk.line;

import cn.sharesdk.framework.Platform;

/**
 * The Line platform.
 */
public class Line extends Platform {

    public static final String NAME = "Line";

    public Line() {
        super(NAME, "jp.naver.line.android");
    }
}
