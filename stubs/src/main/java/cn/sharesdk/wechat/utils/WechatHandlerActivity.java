/*
 * Stand-in for the share SDK's WechatHandlerActivity: the screen that WeChat calls back into. It
 * reads the request from the intent as WeChat sends it (the command type and, for a message to
 * show, its app-extend payload), hands it to the subclass and closes.
 */
package cn.sharesdk.wechat.utils;

import android.app.Activity;
import android.os.Bundle;

/**
 * Base of the app's WXEntryActivity.
 */
public class WechatHandlerActivity extends Activity {

    /**
     * WeChat asks this app for a message.
     */
    public static final int COMMAND_GETMESSAGE_FROM_WX = 3;
    /**
     * WeChat hands this app a message to show.
     */
    public static final int COMMAND_SHOWMESSAGE_FROM_WX = 4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        int command = extras == null ? 0 : extras.getInt("_wxapi_command_type");
        if (command == COMMAND_GETMESSAGE_FROM_WX) {
            onGetMessageFromWXReq(new WXMediaMessage());
        } else if (command == COMMAND_SHOWMESSAGE_FROM_WX) {
            WXMediaMessage message = new WXMediaMessage();
            if (extras.containsKey("_wxappextendobject_extInfo")) {
                WXAppExtendObject object = new WXAppExtendObject();
                object.extInfo = extras.getString("_wxappextendobject_extInfo");
                message.mediaObject = object;
            }
            onShowMessageFromWXReq(message);
        }
        finish();
    }

    /**
     * WeChat asks this app for a message.
     */
    public void onGetMessageFromWXReq(WXMediaMessage msg) {
    }

    /**
     * WeChat hands this app a message to show.
     */
    public void onShowMessageFromWXReq(WXMediaMessage msg) {
    }
}
