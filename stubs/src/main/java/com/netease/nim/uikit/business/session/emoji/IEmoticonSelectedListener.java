/*
 * Stand-in for the NIM UIKit's IEmoticonSelectedListener: picks from the emoticon panel.
 */
package com.netease.nim.uikit.business.session.emoji;

/**
 * onEmojiSelected gets an emoticon's text tag, or "/DEL" for the delete key.
 */
public interface IEmoticonSelectedListener {

    void onEmojiSelected(String key);

    void onStickerSelected(String categoryName, String stickerName);
}
