/*
 * Stand-in for the share SDK's WXMediaMessage: a message exchanged with the WeChat app.
 */
package cn.sharesdk.wechat.utils;

/**
 * A WeChat message; its payload is {@link #mediaObject}.
 */
public class WXMediaMessage {

    public IMediaObject mediaObject;

    /**
     * A message payload.
     */
    public interface IMediaObject {
    }
}
