/*
 * Receives the deep-link parameters that the LinkedME SDK attaches to the launch intent, logs
 * them, and stores the InvitationCode control parameter in PreferenceCache. It then closes itself
 * without showing any UI.
 */
package com.welnetro.kelo;

import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.microquation.linkedme.android.util.LinkProperties;
import com.dravaren.common.PreferenceCache;
import com.yizhuan.xchat_android_library.utils.log.LogUtil;

// 接收LinkedME深度链接参数, 保存邀请码后关闭
public class MiddleActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() != null) {
            // The link data arrives as a Parcelable extra under the key lmLinkProperties. When
            // that extra is absent, nothing is logged or stored.
            LinkProperties linkProperties = getIntent().getParcelableExtra("lmLinkProperties");
            if (linkProperties != null) {
                String channel = linkProperties.getChannel();
                LogUtil.log("LinkedME-Demo", "Channel "+channel);
                String controlParams = String.valueOf(linkProperties.getControlParams());
                LogUtil.log("LinkedME-Demo", "control params "+controlParams);
                String link = linkProperties.getLMLink();
                LogUtil.log("LinkedME-Demo", "link(深度链接) "+link);
                boolean isNewUser = linkProperties.isLMNewUser();
                LogUtil.log("LinkedME-Demo", "是否为新安装 "+isNewUser);

               // 保存邀请码
                String invitationCode = (String) linkProperties.getControlParams().get("InvitationCode");
                // The code is stored as read, with no empty check. The profile registration
                // sends it and clears it again once the server accepts the profile.
                PreferenceCache.setInvitationCode(invitationCode);
            }
        }
        // Runs on every path, whether or not link data was found, so this activity never stays on
        // screen.
        finish();
    }
}
