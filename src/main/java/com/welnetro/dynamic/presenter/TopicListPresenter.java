/*
 * Channel or topic page presenter that loads the channel header, hot list and first hot word,
 * pages through the channel's posts and a post's comments, and sends like, follow, favourite,
 * delete and translate requests. Each request is an RxJava Single composed with bindToLifecycle,
 * and results reach HotListView from getMvpView(). Posts and comments read and raise the same page
 * field. A caller that switches between the two lists must pass refresh=true to start again at
 * page 1.
 */
package com.welnetro.dynamic.presenter;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.welnetro.dynamic.R;
import com.welnetro.dynamic.api.ChannelServiceImpl;
import com.welnetro.dynamic.api.DynamicApi;
import com.welnetro.dynamic.bean.CommentInfo;
import com.welnetro.dynamic.view.HotListView;
import com.dravaren.common.base.BaseMvpPresenter;
import com.dravaren.common.bean.ChannelInfo;
import com.dravaren.common.bean.DynamicInfo;
import com.dravaren.common.bean.HotBean;
import com.dravaren.common.bean.TranslateInfo;
import com.dravaren.common.data.SearchRepository;
import com.dravaren.common.data.TranslateRepository;
import com.yizhuan.xchat_android_library.utils.ToastUtils2;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

import java.util.List;

public class TopicListPresenter extends BaseMvpPresenter<HotListView> {

    // Page counter shared by the dynamic list and the comment list.
    private int page;

    /**
     * refresh resets to page 1; otherwise the current page is requested, 20 per page, with
     * selectId and sort passed through. Example: a refresh call asks for page 1, success raises
     * page to 2, and the next non-refresh call asks for page 2.
     */
    public void loadTopicDynamics(long channelId, int channelType, boolean refresh, long selectId, int sort) {
        if (refresh) {
            this.page = 1;
        }
        ChannelServiceImpl.getInstance().getChannelDynamics(getUid(), channelId, selectId, channelType, page, 20, sort)
                .compose(bindToLifecycle())
                .subscribe(new SingleObserver<List<DynamicInfo>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(List<DynamicInfo> list) {
                        showTopicDynamics(list);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the view shows its empty state and page stays put, so the
                        // same page is asked for next time.
                        if (getMvpView() != null) {
                            getMvpView().showEmpty();
                        }
                    }

                    public void showTopicDynamics(List<DynamicInfo> infos) {
                        // The page rises only when a view took the list. If the view is gone, the
                        // reply is dropped and the next call repeats that page.
                        if (getMvpView() != null) {
                            getMvpView().showDynamics(infos, refresh);
                            page++;
                        }

                    }
                });
    }

    public void like(boolean follow, long id) {
        // The flag and post id go to setDynamicLike, and the reply is not observed.
        DynamicApi.getInstance().setDynamicLike(getUid(), follow, id)
                .compose(bindToLifecycle())
                .subscribe();
    }

    @SuppressLint("CheckResult")
    public void deleteDynamic(long id, int position) {
        // On success the reply string is ignored, and showCount tells the view which position to
        // update.
        DynamicApi.getInstance().deleteDynamic(getUid(), id)
                .compose(bindToLifecycle())
                .subscribe(result -> {
                    showTopicDetail(position, result);
                });
    }

    private void showTopicDetail(int position, String result) throws Exception {
        getMvpView().showCount(position);
    }

    public void translate(DynamicInfo info, String targetCode, int position) {
        String content = info.getContent();
        // Null or empty content falls back to the title as the text to translate.
        if (TextUtils.isEmpty(content)) {
            content = info.getTitle();
        }
        TranslateRepository.getInstance().translateText(content, targetCode)
                .compose(bindToLifecycle())
                .subscribe(new SingleObserver<TranslateInfo>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(TranslateInfo info1) {
                        showTranslation(info1);
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtils2.show(R.string.not_support_language);
                    }


                    private void showTranslation(TranslateInfo translateInfo) {
                        // An empty result shows the same not_support_language toast as a failed
                        // request, so neither case reaches showResult.
                        if (!TextUtils.isEmpty(translateInfo.getDst())) {
                            getMvpView().showResult(translateInfo.getDst(), info, position);
                        } else {
                            ToastUtils2.show(R.string.not_support_language);
                        }
                    }
                });
    }

    @SuppressLint("CheckResult")
    public void deleteComment(long id, int type, long selectId, int position, int childPosition) {
        // type, id and selectId go to deleteComment in that order. On success showCounts gets both
        // the group position and the child position.
        DynamicApi.getInstance().deleteComment(getUid(), type, id, selectId)
                .compose(bindToLifecycle())
                .subscribe(result -> {
                    showComments(position, childPosition, result);
                });
    }

    private void showComments(int position, int childPosition, String result) throws Exception {
        getMvpView().showCounts(position, childPosition);
    }

    public void loadChannelInfo(long id, int channelType) {
        // channelType 1 loads through getChannelDetails. Any other value, 0 included, loads
        // through getTagDetails, and both end in showChannel.
        if (channelType == 1) {
            fetchChannelInfo(id);
        } else {
            fetchChannelAlt(id);
        }
    }

    @SuppressLint("CheckResult")
    public void fetchChannelInfo(long id) {
        ChannelServiceImpl.getInstance().getChannelDetails(getUid(), id)
                .compose(bindToLifecycle())
                .subscribe(this::showChannelInfo);
    }

    private void showChannelInfo(ChannelInfo info) throws Exception {
        getMvpView().showChannel(info);
    }

    @SuppressLint("CheckResult")
    public void fetchChannelAlt(long id) {
        ChannelServiceImpl.getInstance().getTagDetails(getUid(), id)
                .compose(bindToLifecycle())
                .subscribe(this::showChannelAlt);
    }


    private void showChannelAlt(ChannelInfo info) throws Exception {
        getMvpView().showChannel(info);
    }


    public void collect(long channelId, long followId, boolean follow) {
        // channelId and followId go to setDynamicFavorite in that order, with no reply handling.
        DynamicApi.getInstance().setDynamicFavorite(getUid(), channelId, followId, follow)
                .compose(bindToLifecycle())
                .subscribe();
    }

    public void follow(long uid, boolean isFollow) {
        // After success the view's showState gets isFollow, the requested value, and nothing is
        // read from the reply string.
        DynamicApi.getInstance().followUser(getUid(), uid, isFollow)
                .compose(bindToLifecycle())
                .subscribe(result -> {
                    showFollowState(isFollow, result);
                });
    }

    private void showFollowState(boolean isFollow, String result) throws Exception {
        getMvpView().showState(isFollow);
    }

    @SuppressLint("CheckResult")
    public void loadTopicList() {
        SearchRepository.getInstance().fetchHotWords(getUid())
                .compose(bindToLifecycle())
                .subscribe(this::showTopicTitle);
    }

    /**
     * Shows only the first hot word as a message; with none the view keeps its own.
     */
    private void showTopicTitle(List list) throws Exception {
        if (!list.isEmpty()) {
            getMvpView().showMessage((String) list.get(0));
        }
    }

    @SuppressLint("CheckResult")
    public void loadHotTopics(long channelId, int channelType) {
        // onError does nothing, so after a failure the view keeps whatever hot list it already
        // had.
        ChannelServiceImpl.getInstance().getHotList(channelId, channelType)
                .compose(bindToLifecycle())
                .subscribe(new SingleObserver<List<HotBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(List<HotBean> list) {
                        showHotTopics(list);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    private void showHotTopics(List<HotBean> list) {
                        getMvpView().showHotList(list);
                    }
                });
    }

    @SuppressLint("CheckResult")
    public void getCommentList(long id, boolean refresh, boolean hasMore) {
        // Comments are fetched 5 per page from the shared counter. Example: after
        // loadTopicDynamics has taken page 1 and raised the counter to 2, a non-refresh call here
        // asks for comment page 2.
        if (refresh) {
            this.page = 1;
        }
        DynamicApi.getInstance().getComments(getUid(), id, page, 5)
                .compose(bindToLifecycle())
                .subscribe(new SingleObserver<CommentInfo>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(CommentInfo commentInfo) {
                        showCommentInfo(commentInfo);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the view's showSuccess runs and no error is passed on.
                        if (getMvpView() != null) {
                            getMvpView().showSuccess();
                        }
                    }

                    private void showCommentInfo(CommentInfo info) {
                        getMvpView().showCommentInfo(info, refresh, hasMore);
                        // Unlike the post list, the page rises here with no view check.
                        page++;
                    }
                });
    }


}
