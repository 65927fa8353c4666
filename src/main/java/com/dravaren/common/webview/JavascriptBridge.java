/*
 * Exposes these methods to page JavaScript under the name "androidJsObj". WebView calls them on
 * its own background thread, not the main thread. Getters give the page session values, the
 * position, and JSON of the beans the activity was started with, for restoring drafts. Action
 * calls either post events on RxBus, such as the nav request the activity turns into title-bar
 * actions, or start screens and dialogs through the activity.
 */
package com.dravaren.common.webview;

import android.content.Intent;
import android.net.Uri;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dravaren.common.bean.DynamicInfo;
import com.dravaren.common.bean.PublishDynamicInfo;
import com.dravaren.common.bean.ShareInfo;
import com.dravaren.common.bean.WebJsBeanInfo;
import com.dravaren.common.event.DynamicLotteryEvent;
import com.dravaren.common.event.ShareEvent;
import com.dravaren.common.manager.UserSession;
import com.dravaren.common.widget.dialog.PublishTypeDialog;
import com.yizhuan.net.bus.RxBus;
import com.yizhuan.xchat_android_library.utils.DeviceUtils;
import com.yizhuan.xchat_android_library.utils.NumberParser;
import com.yizhuan.xchat_android_library.utils.config.BasicConfig;
import com.yizhuan.xchat_android_library.utils.json.JsonUtils;
import com.yizhuan.xchat_android_library.utils.log.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class JavascriptBridge {
    private static final String TAG = "a";
    private WebView webView;
    private CommonWebViewActivity activity;

    public JavascriptBridge(WebView webView, CommonWebViewActivity activity) {
        this.webView = webView;
        this.activity = activity;
    }

    /**
     * Set by the activity before the first load and returned to the page as text.
     */
    private int position;

    public void setPosition(int position) {
        this.position = position;
    }


    @JavascriptInterface
    public String getDeviceId() {
        return DeviceUtils.getDeviceId(BasicConfig.INSTANCE.getAppContext());
    }

    @JavascriptInterface
    public String getUid() {
        return String.valueOf(UserSession.getInstance().getUid());
    }

    @JavascriptInterface
    public String getTicket() {
        return UserSession.getInstance().getTicket();
    }

    @JavascriptInterface
    public String getPosition() {
        return String.valueOf(position);
    }

    /**
     * Parses the nav JSON with Gson and hands it to the activity over RxBus. The activity switches
     * to the main thread before touching views.
     */
    @JavascriptInterface
    public void initNav(String json) {
        LogUtil.log(TAG, "initNav: " + json);
        WebJsBeanInfo fromJson = new Gson().fromJson(json, WebJsBeanInfo.class);
        RxBus.get().post(new WebJsRequest().setInfo(fromJson));
    }

    //显示分享
    @JavascriptInterface
    public void showShareDialog(String json) {
        // A parse failure gives null, and then nothing is posted.
        if (activity != null) {
            ShareInfo shareInfo = (ShareInfo) JsonUtils.fromJson(json, new TypeToken<ShareInfo>() {
            });
            if (null!=shareInfo) {
                RxBus.get().post(new ShareEvent(shareInfo));
            }
        }
    }


    //进入别人主页
    @JavascriptInterface
    public void jumpToPersonal(String uid) {
        LogUtil.log(TAG, "jumpToPersonal: " + uid);
        if (activity != null) {
            Intent intent = new Intent();
            intent.setClassName(activity,"com.evveza.personal.view.activity.HomePageActivity");
            // The uid text is turned into a number for the home page extra.
            intent.putExtra("mUid",NumberParser.parse(uid));//对方的id
            intent.putExtra("type",1);
            activity.startActivity(intent);
        }
    }

    //跳转到第三方浏览器
    @JavascriptInterface
    public void openBrowser(String link) {
        // Starts a VIEW intent for the parsed link, leaving it to whichever app handles it.
        if (activity != null) {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri content_url = Uri.parse(link);
            intent.setData(content_url);
            activity.startActivity(intent);
        }
    }

    //抽奖
    @JavascriptInterface
    public void raffle(String json) {
        // The activity is finished whether or not the lottery JSON parsed.
        if (activity != null) {
            DynamicInfo.DynamicLotteryVoBean lotteryBean = (DynamicInfo.DynamicLotteryVoBean) JsonUtils.fromJson(json,
                    new TypeToken<DynamicInfo.DynamicLotteryVoBean>() {
            });
            if (lotteryBean!=null) {
                //发送抽奖事件
                RxBus.get().post(new DynamicLotteryEvent(lotteryBean));
            }
            activity.finish();
        }
    }


    //草稿箱的回显
    @JavascriptInterface
    public String draftEcho() {
        // Returns the activity's DynamicInfo as JSON, so the editor can fill itself again.
        if (activity == null) {
            return "";
        }
        return JsonUtils.toJson(activity.getDynamicInfo());
    }
    //抽奖信息的回显
    @JavascriptInterface
    public String draftBox() {
        if (activity == null) {
            return "";
        }
        return JsonUtils.toJson(activity.getLotteryBean());
    }

    @JavascriptInterface
    public void participateActivity() {
        if (activity == null) {
            return;
        }
        // With a hot bean, the tag list of the global publish info is replaced by a single tag
        // named after the hot bean before the publish type dialog opens.
        if (activity.getHotBean()!=null) {
            DynamicInfo dynamicInfo = PublishDynamicInfo.getInstance().getDynamicInfo();;
            List<DynamicInfo.MoxiTags> list=new ArrayList<>();
            DynamicInfo.MoxiTags tag=new DynamicInfo.MoxiTags();
            tag.setTagName(activity.getHotBean().getTagName());
            list.add(tag);
            dynamicInfo.setMoxiTags(list);
        }
        new PublishTypeDialog().show(activity, null);
    }

    @JavascriptInterface
    public String getAppVersion() {
        // A fixed version string, not read from the installed package.
        return "2.7.0";
    }
}
