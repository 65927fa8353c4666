/*
 * Drives the app through AppDriver to reach the web page screen in two ways: from the agreement
 * link of the login dialog, and from the article choice of the publish picker. Each test reads the
 * loaded URL from the WebView shadow and takes the object registered as androidJsObj. It calls
 * that object's methods as the page's script would, then checks the views, toasts, started intents
 * and stored drafts that result. Script the screen evaluates is answered by invoking the callback
 * the shadow captured last, so each answer has to follow the click that caused that evaluation.
 */
package com.dravaren.common.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.dravaren.common.bean.DynamicInfo;
import com.dravaren.common.bean.PublishDynamicInfo;
import com.dravaren.common.data.DynamicLocalRepository;
import com.dravaren.common.manager.UserSession;
import com.dravaren.common.widget.dialog.CommonConfirmDialog;
import com.dravaren.common.widget.dialog.PublishTypeDialog;
import com.welnetro.kelo.AppDriver;
import com.welnetro.login.view.agreement.AgreementDialog;
import com.welnetro.standin.Account;
import com.yizhuan.common.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * The web page screen: the pages it opens and the page's calls on androidJsObj.
 */
@RunWith(RobolectricTestRunner.class)
public class CommonWebViewActivityTest {

    /**
     * Returns the first fragment of the given type whose dialog is showing, or fails the test with
     * the type's simple name. A dialog that was added but already dismissed is passed over, so a
     * stale instance in the fragment manager is not returned.
     */
    static <T extends Fragment> T dialog(FragmentActivity activity, Class<T> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment) && ((DialogFragment) fragment).getDialog().isShowing()) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " shown");
    }

    /**
     * Builds the JSON the editor page hands back, with a body of exactly length characters: each
     * appended character is one UTF-16 unit, so article(150) yields a 150-character body and
     * worksContentLength 150.
     */
    private static String article(int length) {
        StringBuilder body = new StringBuilder();
        while (body.length() < length) {
            body.append('字');
        }
        return "{\"title\":\"春日\",\"summary\":\"春\",\"worksContent\":\"" + body + "\",\"worksContentLength\":" + length + "}";
    }

    @Test
    public void agreementLinkOpensTheRulesPageWhoseNavigationReachesTheApp() throws Exception {
        AppDriver driver = new AppDriver();
        driver.launch();
        // With no stored account the launch settles on the login screen, which shows the agreement
        // dialog the next lines read.
        FragmentActivity login = (FragmentActivity) driver.settle();
        TextView content = dialog(login, AgreementDialog.class).getView().findViewById(R.id.tv_content);
        // The agreement text carries its links as clickable spans, and the first span is taken to
        // be the rules link that opens the web page screen.
        ClickableSpan[] links = ((Spanned) content.getText()).getSpans(0, content.length(), ClickableSpan.class);
        links[0].onClick(content);
        Activity screen = driver.settle();

        assertTrue(screen instanceof CommonWebViewActivity);
        WebView webView = screen.findViewById(R.id.webview);
        // Only the path suffix is checked here, because the base the screen prepends comes from
        // AppDriver's server.
        String url = shadowOf(webView).getLastLoadedUrl();
        assertTrue(url.endsWith("/modules/rules/userspecifications.html"));
        // The stand-in serves the rules pages under its base URL.
        try (InputStream page = new URL(AppDriver.server().baseUrl() + "modules/rules/userspecifications.html").openStream()) {
            assertTrue(new String(page.readAllBytes(), StandardCharsets.UTF_8).contains("用户协议"));
        }

        JavascriptBridge page = (JavascriptBridge) shadowOf(webView).getJavascriptInterface("androidJsObj");
        // No one is signed in yet, so the bridge reports uid "0".
        assertEquals("0", page.getUid());
        // A type 1 navigation message carries a title and a link, and the screen shows the title
        // as a right-hand button that loads that link.
        page.initNav("{\"type\":1,\"data\":{\"title\":\"隐私政策\",\"link\":\"" + AppDriver.server().baseUrl() + "modules/rules/privacy.html\"}}");
        TextView right = screen.findViewById(R.id.tv_title_right);
        // The button becomes visible only after the bridge call is handled, so the test polls
        // rather than checking at once.
        AppDriver.waitUntil(() -> right.getVisibility() == View.VISIBLE);
        assertEquals("隐私政策", right.getText().toString());
        right.performClick();
        assertEquals(AppDriver.server().baseUrl() + "modules/rules/privacy.html", shadowOf(webView).getLastLoadedUrl());

        // The uid arrives as a string and is passed on as the long extra mUid, so "100123" becomes
        // 100123L.
        page.jumpToPersonal("100123");
        Intent home = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.evveza.personal.view.activity.HomePageActivity", home.getComponent().getClassName());
        assertEquals(100123L, home.getLongExtra("mUid", 0));
    }

    /**
     * Signs in a fresh account, opens the article editor from the publish picker, and walks both
     * the length check and the draft prompt that appears on back.
     */
    @Test
    public void articleEditorChecksTheBodyOpensTheSecondStepAndSavesADraftOnBack() {
        Account account = AppDriver.server().addAccount("13800000101", "pw", "Writer");
        AppDriver.storeAccount(account);
        AppDriver driver = new AppDriver();
        driver.launch();
        FragmentActivity main = (FragmentActivity) driver.settle();
        // The picker is shown by hand and the main looper is idled so that its view exists before
        // the article entry is clicked.
        new PublishTypeDialog().show(main, null);
        AppDriver.idle();
        dialog(main, PublishTypeDialog.class).getView().findViewById(R.id.cl_picture_and_words_works).performClick();
        CommonWebViewActivity editor = (CommonWebViewActivity) driver.settle();
        WebView webView = editor.findViewById(R.id.webview);
        assertEquals(AppDriver.server().baseUrl() + "vueProgram/moximoxi-h5-rich-text/index.html", shadowOf(webView).getLastLoadedUrl());

        JavascriptBridge page = (JavascriptBridge) shadowOf(webView).getJavascriptInterface("androidJsObj");
        // The bridge hands the page the signed-in user's uid and the session ticket, which the
        // page needs for its own requests.
        assertEquals(String.valueOf(account.getUid()), page.getUid());
        assertEquals(UserSession.getInstance().getTicket(), page.getTicket());
        // A type 4 navigation message turns on the next-step button instead of a right-hand link.
        page.initNav("{\"type\":4,\"data\":{\"title\":\"下一步\"}}");
        TextView next = editor.findViewById(R.id.tv_next);
        AppDriver.waitUntil(() -> next.getVisibility() == View.VISIBLE);

        next.performClick();
        // Tapping next asks the page for its article by evaluating getPublishDynamicArticle(), and
        // the JSON fed to the captured callback plays the page's answer.
        assertEquals("javascript:getPublishDynamicArticle()", shadowOf(webView).getLastEvaluatedJavascript());
        shadowOf(webView).getLastEvaluatedJavascriptCallback().onReceiveValue(article(150));
        // 150 is below the 200-character minimum the toast states, so no screen is started and the
        // test can tap next again.
        assertEquals("正文内容不能少于200字", ShadowToast.getTextOfLatestToast());
        next.performClick();
        // 300 passes the check, so the screen copies the article into PublishDynamicInfo and opens
        // the second step.
        shadowOf(webView).getLastEvaluatedJavascriptCallback().onReceiveValue(article(300));
        Intent second = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.welnetro.dynamic.view.activity.PublishVideoSecondStepActivity", second.getComponent().getClassName());
        // The second step gets type 2 for an article, while the published info carries
        // businessType 0 and workType 1.
        assertEquals(2, second.getIntExtra("type", 0));
        DynamicInfo publishing = PublishDynamicInfo.getInstance().getDynamicInfo();
        assertEquals("春日", publishing.getTitle());
        assertEquals(0, publishing.getBusinessType());
        assertEquals(1, publishing.getWorkType());

        // Back evaluates the page script again, and the article returned decides whether the
        // save-draft confirm appears.
        editor.onBackPressed();
        shadowOf(webView).getLastEvaluatedJavascriptCallback().onReceiveValue(article(300));
        AppDriver.idle();
        CommonConfirmDialog ask = dialog(editor, CommonConfirmDialog.class);
        assertTrue(AppDriver.visibleTexts(ask.getView()).contains("是否保存到草稿箱？"));
        // Confirming shows the saved toast at once, although the row itself is written later.
        ask.getView().findViewById(R.id.tv_sure).performClick();
        assertEquals("草稿已保存", ShadowToast.getTextOfLatestToast());
        // The draft is written on a worker thread, so the list is read again until it holds it.
        List<DynamicInfo>[] drafts = new List[1];
        AppDriver.waitUntil(() -> {
            // Each poll subscribes afresh and idles the looper so the result is delivered, and the
            // loop ends only when exactly one draft is stored.
            DynamicLocalRepository.getInstance().findDynamics(0).subscribe(list -> drafts[0] = list);
            AppDriver.idle();
            return drafts[0] != null && drafts[0].size() == 1;
        });
        assertEquals("春日", drafts[0].get(0).getTitle());
        assertEquals(account.getUid(), drafts[0].get(0).getUid());
    }
}
