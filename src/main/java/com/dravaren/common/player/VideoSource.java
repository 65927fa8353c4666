package com.dravaren.common.player;

/**
 * A video a player can play: where its file is.
 */
public interface VideoSource {

    String getUrl();
}
