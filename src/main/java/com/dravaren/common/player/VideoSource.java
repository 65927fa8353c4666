package com.dravaren.common.player;

/**
 * Something the quick player can play: a video at a URL or a local path.
 */
public interface VideoSource {

    String getUrl();
}
