/*
 * Stand-in for the share SDK's WechatHandlerActivity: the screen that WeChat calls back into.
 * No WeChat app talks to the stand-in, so it receives no message and closes at once.
 */
package cn.sharesdk.wechat.utils;

import android.app.Activity;
import android.os.Bundle;

/**
 * Base of the app's WXEntryActivity.
 */
public class WechatHandlerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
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
