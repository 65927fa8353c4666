/*
 * Hosts a WebView page that talks to the app both ways: the page calls the JavascriptBridge
 * registered as "androidJsObj", and the activity calls page functions through evaluateJavascript.
 * Nav requests that the bridge posts on RxBus arrive here on the main thread. They are stored in
 * jsBeanInfo and decide which title-bar action is shown. Type 4 marks an article editor whose Next
 * and Back buttons read the article from the page and merge it into dynamicInfo, which is tied to
 * the global PublishDynamicInfo holder; that holder is cleared in onDestroy. A Handler-driven
 * ticker fakes load progress until onPageFinished completes the bar.
 */
package com.dravaren.common.webview;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.trello.rxlifecycle3.android.ActivityEvent;
import com.dravaren.common.base.BaseMvpActivity;
import com.dravaren.common.bean.DynamicInfo;
import com.dravaren.common.bean.HotBean;
import com.dravaren.common.bean.PublishDynamicInfo;
import com.dravaren.common.bean.ShareInfo;
import com.dravaren.common.bean.WebJsBeanInfo;
import com.dravaren.common.data.DynamicLocalRepository;
import com.dravaren.common.event.DynamicInfoEvent;
import com.dravaren.common.event.ShareEvent;
import com.dravaren.common.manager.UserSession;
import com.dravaren.common.widget.TitleBar;
import com.dravaren.common.widget.dialog.CommonConfirmDialog;
import com.dravaren.common.widget.dialog.DialogManager;
import com.yizhuan.common.R;
import com.yizhuan.net.bus.RxBus;
import com.yizhuan.xchat_android_library.utils.ChannelUtils;
import com.yizhuan.xchat_android_library.utils.json.JsonUtils;
import com.yizhuan.xchat_android_library.utils.log.LogUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;

public class CommonWebViewActivity extends BaseMvpActivity {

    /**
     * Opens the page with only a URL, so every bean extra read in onCreate is null.
     */
    public static void start(Context context, String url) {
        Intent intent = new Intent(context, CommonWebViewActivity.class);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }
    /**
     * Also passes an existing DynamicInfo. It becomes dynamicInfo, is handed back to the page by
     * draftEcho, and is reused by fillPublishInfo.
     */
    public static void startWithInfo(Context context, String url, DynamicInfo info) {
        Intent intent = new Intent(context, CommonWebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("info",info);
        context.startActivity(intent);
    }
    /**
     * The lottery bean is kept so the page can read it back through the bridge's draftBox.
     */
    public static void startWithLotteryBean(Context context, String url, DynamicInfo.DynamicLotteryVoBean bean) {
        Intent intent = new Intent(context, com.dravaren.common.webview.CommonWebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("dynamicLotteryVoBean",bean);
        context.startActivity(intent);
    }

    /**
     * The hot bean lets the bridge's participateActivity add its tag name to the global publish
     * info.
     */
    public static void startWithHotBean(Context context, String url, HotBean bean) {
        Intent intent = new Intent(context, com.dravaren.common.webview.CommonWebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("hotBean",bean);
        context.startActivity(intent);
    }

    private TitleBar titleBar;
    private WebView webView;
    private String url;
    private ImageView shareImage;
    private WebChromeClient chromeClient;

    // 页面头部信息
    private WebJsBeanInfo jsBeanInfo;
    //跳转传过来的
    private int position;
    private ProgressBar progressBar;

    /**
     * Runs ProgressTicker on the main thread; it is set to null in onDestroy.
     */
    private Handler handler = new Handler();
    /**
     * Holds the activity only weakly, so a queued tick does not keep a destroyed activity
     * reachable.
     */
    private ProgressTicker progressTicker = new ProgressTicker(this);
    /**
     * Fake load progress, starting at 0 and raised in steps of 3 by ProgressTicker.
     */
    private int progress;

    // 文件选择回调,filePathCallback 用于 5.0 以下,filePathsCallback 用于 5.0 及以上
    private ValueCallback<Uri> filePathCallback;
    /**
     * Each pending chooser callback is answered once, with a result or null, and then set to null.
     */
    private ValueCallback<Uri[]> filePathsCallback;
    private TextView rightTitle;
    private TextView nextButton;
    //这个activity和js 交互比较多，可能动态信息已经编辑好了，保存在这个里面 ，所以拿出来
    private DynamicInfo dynamicInfo;
    private DynamicInfo.DynamicLotteryVoBean lotteryBean;
    private HotBean hotBean;
    private CommonWebViewActivity activity;

    public HotBean getHotBean() {
        return hotBean;
    }

    public DynamicInfo.DynamicLotteryVoBean getLotteryBean() {
        return lotteryBean;
    }

    public DynamicInfo getDynamicInfo() {
        return dynamicInfo;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_web_view);
        initTitleBar();

        Intent intent = getIntent();
        url = intent.getStringExtra("url");
        // A missing extra counts as 0, so the page then reads position 1 through getPosition.
        position = intent.getIntExtra("position", 0) + 1;
        // Each bean extra is null when the starter did not pass it.
        dynamicInfo = (DynamicInfo) intent.getSerializableExtra("info");
        lotteryBean = (DynamicInfo.DynamicLotteryVoBean) intent.getSerializableExtra("dynamicLotteryVoBean");
        hotBean= (HotBean) intent.getSerializableExtra("hotBean");
        activity=this;
        // Views must be bound before initWebView and initListeners use them, and the WebView must
        // be set up before the first load.
        bindViews();
        initWebView();
        initListeners();
        loadPageUrl(url);
        registerEventObservers();
    }

    /**
     * Disposing at STOP keeps repeated starts from stacking subscriptions. Results are moved to
     * the main thread because handleNavRequest changes views.
     */
    @SuppressLint("CheckResult")
    @Override
    protected void onStart() {
        super.onStart();
        // web 页面动作, taken while this page is in front and subscribed again on every start
        RxBus.get().toObservable(WebJsRequest.class)
                .compose(bindUntilEvent(ActivityEvent.STOP))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((Consumer<WebJsRequest>) this::handleNavRequest);
    }

    /**
     * Any DynamicInfoEvent on the bus closes this page. Bound from onCreate, this subscription
     * lasts until onDestroy.
     */
    @SuppressLint("CheckResult")
    private void registerEventObservers() {
        // 关闭页面事件
        RxBus.get().toObservable(DynamicInfoEvent.class)
                .compose(bindToLifecycle())
                .subscribe((Consumer<DynamicInfoEvent>) this::handleFinishEvent);
    }


    /**
     * A request without info is ignored, so the current action stays.
     */
    private void handleNavRequest(WebJsRequest request) throws Exception {
        WebJsBeanInfo info = request.getInfo();
        if (info != null) {
            this.jsBeanInfo = info;
            // jsBeanInfo must be set first, because showActionByType switches on its type.
            showActionByType(info.getData());
        }
    }

    /**
     * The event's content is not read; its arrival alone closes the page.
     */
    private void handleFinishEvent(DynamicInfoEvent event) throws Exception {
        finish();
    }

    private void onTitleBarBack(View view) {
        onBackPressed();
    }

    private void initListeners() {
        titleBar.setLeftClickListener(this::onTitleBarBack);
        shareImage.setOnClickListener(this::onShareClick);
        nextButton.setOnClickListener(this::onNextClick);
    }

    /**
     * Does nothing until the page has sent nav info; the share texts come from the latest info.
     */
    private void onShareClick(View view) {
        if (jsBeanInfo != null) {
            WebJsBeanInfo.DataBean data = jsBeanInfo.getData();
            RxBus.get().post(new ShareEvent(new ShareInfo(data.getTitle(), data.getDesc(), data.getLink())));
        }
    }

    private void onNextClick(View view) {
        // Asks the page for its article. The JSON string result comes back later in
        // handlePublishArticle.
        webView.evaluateJavascript("javascript:getPublishDynamicArticle()", this::handlePublishArticle);
    }

    /**
     * Checks run in order, and the first failure shows a toast and stops: null parse or blank
     * title, then blank body, then a body length that must lie between 200 and 15000 inclusive.
     * For example, 199 is rejected and 15000 is accepted.
     */
    private void handlePublishArticle(String s) {
        LogUtil.log("article ------ " + s);
        //解析出网页返回的标题和正文
        DynamicInfo info = (DynamicInfo) JsonUtils.fromJson(s, new TypeToken<DynamicInfo>() {
        });
        if (null==info) {
            toast("请输入标题");
            return;
        }
        String title = info.getTitle();
        String worksContent = info.getWorksContent();
        int worksContentLength = info.getWorksContentLength();
        if (TextUtils.isEmpty(title.trim())) {
            toast("请输入标题");
            return;
        }

        //文章内容为空
        if (TextUtils.isEmpty(worksContent.trim())) {
            toast("文章内容不能为空");
            return;
        }

        if (worksContentLength < 200) {
            toast("正文内容不能少于200字");
            return;
        }
        if (worksContentLength > 15000) {
            toast("正文内容不能超过15000字");
            return;
        }

        //发布用的 dynamicInfo
        dynamicInfo = fillPublishInfo(info);


        // The filled info is left in dynamicInfo and in PublishDynamicInfo before the next step is
        // opened by class name with type 2.
        Intent intent = new Intent();
        intent.setClassName(this,"com.welnetro.dynamic.view.activity.PublishVideoSecondStepActivity");
        intent.putExtra("type",2);
        startActivity(intent);
    }


    /**
     * Starts the fake progress first, then sets JavaScript, the bridge and both clients before
     * onCreate loads the URL.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        handler.post(progressTicker);

        webView.getSettings().setJavaScriptEnabled(true);
        // The bridge keeps this activity so page calls can start screens and read its beans.
        JavascriptBridge webAppInterface = new JavascriptBridge(webView, this);
        //5.0以上开启混合模式加载
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // Position must be set before the page loads and can call getPosition.
        webAppInterface.setPosition(position);

        webView.addJavascriptInterface(webAppInterface, "androidJsObj");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // The outcome depends on the build channel: one channel value asks the user
                // whether to continue, and every other channel cancels the load.
                String channel = ChannelUtils.getChannel();
                if ("google".equalsIgnoreCase(channel)) {
                    getDialogManager().showOkCancelDialog(getString(R.string.certificate_verification_failed),
                            getString(R.string.yes), getString(R.string.cancel), new DialogManager.OkCancelDialogListener() {
                                @Override
                                public void onCancel() {
                                    //取消加载
                                    handler.cancel();
                                }

                                @Override
                                public void onOk() {
                                    //继续加载
                                    handler.proceed();
                                }
                            });
                } else {
                    handler.cancel(); // Reject pages with invalid SSL certificates
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Jumps the bar to 100 and hides it, however far the ticker had got.
                progressBar.setProgress(100);
                progressBar.setVisibility(View.GONE);
                super.onPageFinished(view, url);
            }
        });
        chromeClient = new WebChromeClient() {

            // view 5.0 以上调用

            @Override
            @TargetApi(21)
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback,
                                             FileChooserParams fileChooserParams) {
                // A chooser still pending gets null, so the page's earlier request completes
                // before the new callback is stored.
                if (filePathsCallback != null) {
                    filePathsCallback.onReceiveValue(null);
                    filePathsCallback = null;
                }

                filePathsCallback = valueCallback;

                // The intent is built from the page's chooser parameters. Its result comes back in
                // onActivityResult under the same request code, 5174.
                Intent intent = fileChooserParams.createIntent();
                try {
                    startActivityForResult(intent, 5174);
                } catch (ActivityNotFoundException e) {
                    // No app handles the intent, so the callback is dropped and false reports that
                    // it will not be invoked.
                    filePathsCallback = null;
                    return false;
                }
                return true;
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // The bar title follows the title of each page the WebView reports.
                titleBar.setTitle(title);
            }
        };

        webView.setWebChromeClient(chromeClient);

        // The page sees the default user agent with a fixed suffix appended, with no separator
        // added.
        String userAgent = webView.getSettings().getUserAgentString();
        webView.getSettings().setUserAgentString(userAgent + "KeloApp");
    }

    private void bindViews() {
        webView = findViewById(R.id.webview);
        titleBar = findViewById(R.id.title_bar);
        shareImage = findViewById(R.id.img_share);
        progressBar = findViewById(R.id.progress_bar);
        rightTitle = findViewById(R.id.tv_title_right);
        nextButton = findViewById(R.id.tv_next);
    }

    /**
     * Type 1 shows a right title that loads the data link, type 2 shows the share icon, type 4
     * shows Next, and other types change nothing. Views made visible are not hidden again by later
     * requests.
     */
    private void showActionByType(WebJsBeanInfo.DataBean dataBean) {
        switch (jsBeanInfo.getType()) {
            case 1:
                rightTitle.setVisibility(View.VISIBLE);
                rightTitle.setText(dataBean.getTitle());
                rightTitle.setOnClickListener(view -> loadBeanLink(dataBean, view));
                break;
            case 2:
                shareImage.setVisibility(View.VISIBLE);
                break;
            case 4:
                nextButton.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    private void loadBeanLink(WebJsBeanInfo.DataBean dataBean, View view) {
        webView.loadUrl(dataBean.getLink());
    }

    public void loadPageUrl(String url) {
        LogUtil.log("ShowWebView--------" + url);
        webView.loadUrl(url);
    }

    /**
     * A type 4 page first reads the article, because leaving may need a save prompt; other pages
     * step back through web history or close.
     */
    @Override
    public void onBackPressed() {
        if (jsBeanInfo != null && jsBeanInfo.getType() == 4) {
            // 展示弹窗
            webView.evaluateJavascript("javascript:getPublishDynamicArticle()", this::confirmLeaveWithDraft);
        } else {
            goBackOrFinish();
        }
    }

    /**
     * A null parse, or a draft whose title and body are both blank, leaves without asking.
     * Otherwise a dialog offers to save the draft or leave.
     */
    private void confirmLeaveWithDraft(String s) {
        LogUtil.log("article ------ " + s);
        DynamicInfo draft = (DynamicInfo) JsonUtils.fromJson(s, new TypeToken<DynamicInfo>() {
        });
        if (null==draft) {
            goBackOrFinish();
            return;
        }
        String title = draft.getTitle();
        String worksContent = draft.getWorksContent();
        //为空 直接返回
        if (TextUtils.isEmpty(title.trim())
                && TextUtils.isEmpty(worksContent.trim())) {
            goBackOrFinish();
            return;
        }

        CommonConfirmDialog.newInstance(null,
                "是否保存到草稿箱？",
                getString(R.string.leave),
                "保存")
                .setListener(new CommonConfirmDialog.ConfirmListener() {
                    // A draft with body text but no title is not saved; only the toast is shown.
                    @Override
                    public void onSure() {
                        //保存
                        if (TextUtils.isEmpty(title.trim())) {
                            toast("请输入标题");
                            return;
                        }
                        //如果这个动态信息是旧的,修改
                        DynamicInfo dynamicInfo = fillPublishInfo(draft);

                        // A positive create time means the info was saved before, so it is updated
                        // rather than inserted. Both branches stamp the current time.
                        if (dynamicInfo.getCreateTime() > 0) {
                            dynamicInfo.setCreateTime(System.currentTimeMillis());
                            DynamicLocalRepository.getInstance().updateDynamic(dynamicInfo)
                                    .compose(bindToLifecycle())
                                    .subscribe();
                        } else {

                            dynamicInfo.setCreateTime(System.currentTimeMillis());
                            //新草稿,保存
                            DynamicLocalRepository.getInstance().saveDynamic(dynamicInfo)
                                    .compose(bindToLifecycle())
                                    .subscribe();
                        }


                        toast("草稿已保存");

                        // Opens the creative center 300 ms later through the WebView's message
                        // queue; this page is not finished here.
                        webView.postDelayed(this::openCreativeCenter, 300);
                    }

                    //打开创作中心
                    private void openCreativeCenter() {
                        Intent intent = new Intent();
                        intent.setClassName(context,"com.evveza.personal.view.activity.CreativeCenterActivity");
                        intent.putExtra("type",2);
                        startActivity(intent);
                    }

                    @Override
                    public void onCancel() {
                        // Leaving discards the draft and closes the page directly, skipping web
                        // history.
                        finish();
                    }
                })
                .show(this, null);
    }

    /**
     * Without a passed-in info, the global publish object is filled; with one, that object is
     * pushed into the global holder. Fixed owner, status and type fields are set, and the title,
     * summary and body are copied from the draft. The returned object is the field itself, so
     * later calls reuse and overwrite the same object.
     */
    private DynamicInfo fillPublishInfo(DynamicInfo draft) {
        // 没有传入的动态信息时使用全局发布信息
        if (dynamicInfo == null) {
            dynamicInfo = PublishDynamicInfo.getInstance().getDynamicInfo();
        }else {
            PublishDynamicInfo.getInstance().setDynamicInfo(dynamicInfo);
        }
        dynamicInfo.setUid(UserSession.getInstance().getUid());//添加用户id
        dynamicInfo.setStatus(1);
        dynamicInfo.setBusinessType(0);
        dynamicInfo.setWorkType(1);
        dynamicInfo.setTypeName("文章作品");
        dynamicInfo.setTitle(draft.getTitle());
        dynamicInfo.setSummary(draft.getSummary());
        dynamicInfo.setWorksContent(draft.getWorksContent());
        return dynamicInfo;
    }

    /**
     * Checks web history first, so back steps through visited pages before closing.
     */
    private void goBackOrFinish() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    @Override
    @SuppressLint("NewApi")
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == 5173) {
            // for level < 5.0, web 页面调用文件选择器，选择文件回调处理
            if (filePathCallback == null) {
                return;
            }

            // Null when the chooser was cancelled or returned no intent; otherwise the single
            // chosen Uri.
            Uri result = (intent == null || resultCode != RESULT_OK) ? null : intent.getData();

            filePathCallback.onReceiveValue(result);
            // Cleared so the callback is answered only once.
            filePathCallback = null;
        } else if (requestCode == 5174) {
            if (filePathsCallback == null) {
                return;
            }

            // parseResult turns the result code and intent into the chosen Uris, or null when
            // cancelled.
            filePathsCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, intent));
            filePathsCallback = null;
        }
    }

    /**
     * Raises progress by 3 every 10 ms from 0 and stops at 96. After 32 ticks, about 0.3 s, 93
     * becomes 96 and the next run posts nothing more; onPageFinished later sets 100.
     */
    private static class ProgressTicker implements Runnable {
        private WeakReference<CommonWebViewActivity> activityRef;

        ProgressTicker(CommonWebViewActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void run() {
            CommonWebViewActivity activity = activityRef.get();
            // The activity is already collected, so the ticker stops without rescheduling.
            if (activity == null) {
                return;
            }

            if (activity.progress < 96) {
                activity.progress = activity.progress + 3;
                activity.progressBar.setProgress(activity.progress);
                activity.handler.postDelayed(activity.progressTicker, 10);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Queued ticks are removed before the references are dropped, so no tick runs after
        // destroy.
        if (handler != null) {
            handler.removeCallbacks(progressTicker);
            progressTicker = null;
            handler = null;
        }
        // The article filled by fillPublishInfo is dropped from the global holder when this page
        // is destroyed.
        PublishDynamicInfo.getInstance().setDynamicInfo(null);
        super.onDestroy();
    }
}
