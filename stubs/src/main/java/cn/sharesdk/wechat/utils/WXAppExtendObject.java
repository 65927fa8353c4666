/*
 * Stand-in for the share SDK's WXAppExtendObject: an app-extend payload of a WeChat message.
 */
package cn.sharesdk.wechat.utils;

/**
 * Payload that carries app-defined text.
 */
public class WXAppExtendObject implements WXMediaMessage.IMediaObject {

    public String extInfo;
}
