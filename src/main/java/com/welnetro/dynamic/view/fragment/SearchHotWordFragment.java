/*
 * Shows the search screen's hot keywords in a two-column grid and the user's search history as
 * tags in a flow layout. History is read from PreferenceCache as a JSON string list keyed by user
 * id and turned into tags at startup. updateHistory rewrites that list and expects tag positions
 * in historyFlow to match list positions. New searches come from hot-word taps or StringEvents on
 * RxBus and are added as a tag at the front, and tapping a history tag searches again and moves
 * its entry first; the clear icon empties both the stored list and the tags after confirmation.
 */
package com.welnetro.dynamic.view.fragment;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.welnetro.dynamic.R;
import com.welnetro.dynamic.presenter.SearchPresenter;
import com.welnetro.dynamic.view.SearchView;
import com.welnetro.dynamic.view.activity.SearchActivity;
import com.welnetro.dynamic.view.adapter.HotWordAdapter;
import com.dravaren.common.PreferenceCache;
import com.dravaren.common.base.BaseMvpFragment;
import com.dravaren.common.base.factory.CreatePresenter;
import com.dravaren.common.bean.DynamicInfo;
import com.dravaren.common.bean.SearchResultInfo;
import com.dravaren.common.manager.UserSession;
import com.dravaren.common.event.StringEvent;
import com.dravaren.common.widget.FlowLayout;
import com.dravaren.common.widget.dialog.CommonConfirmDialog;
import com.yizhuan.net.bus.RxBus;
import com.yizhuan.xchat_android_library.utils.DensityUtils;
import com.yizhuan.xchat_android_library.utils.JsonParseUtils;

import java.util.List;

@CreatePresenter(SearchPresenter.class)
public class SearchHotWordFragment extends BaseMvpFragment<SearchView, SearchPresenter> implements SearchView{

    /**
     * Pixel spacings converted from 5, 10, 15 and 20 dp in onFindViews.
     */
    private int tinyGap;
    private int smallGap;
    private int mediumGap;
    private int largeGap;
    /**
     * Half the screen width minus 50dp, so two tags fit on a row. Example: on a 1080px screen at
     * density 3, (1080 - 150) / 2 = 465px.
     */
    private int tagMaxWidth;
    private View hotSearchTitle;
    private RecyclerView hotWordList;
    private HotWordAdapter hotWordAdapter;
    private View historyLayout;
    private ImageView cleanIcon;
    private FlowLayout historyFlow;
    /**
     * One shared layout params object for every tag, with a 10dp right margin and a 15dp bottom
     * margin.
     */
    private LinearLayout.LayoutParams tagLayoutParams;
    @Override
    public int getRootLayoutId() {
        return R.layout.fragment_hot_word;
    }

    @Override
    public void onFindViews() {

        tinyGap = DensityUtils.dip2px(mContext, 5);
        smallGap = DensityUtils.dip2px(mContext, 10);
        mediumGap = DensityUtils.dip2px(mContext, 15);
        largeGap = DensityUtils.dip2px(mContext, 20);
        tagMaxWidth = (DensityUtils.getScreenWidth(mContext) - DensityUtils.dip2px(mContext, 50)) / 2;

        hotSearchTitle = mView.findViewById(R.id.tv_hot_search);
        hotWordList = (RecyclerView) mView.findViewById(R.id.rv_how_word);
        hotWordList.setLayoutManager(new GridLayoutManager(mContext, 2));
        hotWordAdapter = new HotWordAdapter(R.layout.item_hot_word);
        // A hot-word tap searches through the host activity, saves the word, shows it as the first
        // tag, then lets updateHistory drop a later duplicate. historyLayout is bound further down
        // but is only read when a tap happens.
        hotWordAdapter.setOnItemClickListener((adapter, view, position) -> {
            if (getActivity() != null) {
                String keyword = (String) hotWordAdapter.getData().get(position);
                ((SearchActivity)getActivity()).search(keyword);
                ((SearchActivity)getActivity()).saveSearchHistory(keyword);
                historyLayout.setVisibility(View.VISIBLE);
                addHistoryTag(keyword, 0);
                updateHistory(keyword, false);
            }

        });
        hotWordList.setAdapter(hotWordAdapter);

        historyLayout = mView.findViewById(R.id.cl_search_history);
        cleanIcon = (ImageView) mView.findViewById(R.id.iv_clean);
        historyFlow = (FlowLayout) mView.findViewById(R.id.fl_history);

        tagLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        tagLayoutParams.setMargins(0, 0, smallGap, mediumGap);

        // Builds one tag per stored entry in stored order. When more than 20 are stored,
        // addHistoryTag removes each extra as it is added, so only the first 20 remain.
        List<String> history = (List<String>) JsonParseUtils.JsonUtils.fromJson(PreferenceCache.getSearchText(UserSession.getInstance().getUid()), new TypeToken<List<String>>() {
        });
        if (history != null && !history.isEmpty()) {
            historyLayout.setVisibility(View.VISIBLE);
            int count = history.size();
            for (int i = 0; i < count; i++) {
                addHistoryTag(history.get(i), i);
            }
        }

    }

    @Override
    public void onSetListener() {
        cleanIcon.setOnClickListener(this::showClearHistoryDialog);

    }

    /**
     * On confirm, clears this user's stored history and every tag and hides the section; cancel
     * does nothing.
     */
    private void showClearHistoryDialog(View view) {
        CommonConfirmDialog.newInstance(null,
                "清空历史记录", "取消", "确定")
                .setListener(new CommonConfirmDialog.ConfirmListener() {
                    @Override
                    public void onSure() {
                        PreferenceCache.setSearchText(UserSession.getInstance().getUid(), null);
                        historyFlow.removeAllViews();
                        historyLayout.setVisibility(View.GONE);
                    }

                    @Override
                    public void onCancel() {

                    }
                })
                .show(getActivity(), null);
    }


    @SuppressLint("CheckResult")
    @Override
    public void initiate() {
        // Asks the presenter to load, then handles StringEvents posted on RxBus until
        // bindToLifecycle ends the subscription with the fragment.
        getMvpPresenter().loadHistory();
        RxBus.getInstance().toObservable(StringEvent.class)
                .compose(bindToLifecycle())
                .subscribe(stringEvent -> onSearchEvent(stringEvent));
    }


    /**
     * Treats each event's text as a new search: shows the history section, puts a tag first and
     * drops a later duplicate.
     */
    private void onSearchEvent(StringEvent stringEvent) throws Exception {
        historyLayout.setVisibility(View.VISIBLE);
        String text = stringEvent.getText();
        addHistoryTag(text, 0);
        updateHistory(text, false);
    }

    /**
     * position is the index in historyFlow for the new tag, and 0 puts it first. Once more than 20
     * tags exist, the one at index 20 is removed, keeping at most 20; a tag inserted at index 20
     * is therefore removed at once.
     */
    private void addHistoryTag(String text, int position) {
        TextView textView = new TextView(mContext);
        textView.setText(text);
        textView.setSingleLine();
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setMaxWidth(tagMaxWidth);
        textView.setPadding(largeGap, tinyGap, largeGap, tinyGap);
        textView.setLayoutParams(tagLayoutParams);
        textView.setTextColor(getResources().getColor(R.color.text_primary));
        textView.setTextSize(13);
        textView.setBackgroundResource(R.drawable.bg_f8f8f8_30dp);
        historyFlow.addView(textView, position);

        // Tapping a tag searches its text again and moves its stored entry and its tag to the
        // front.
        textView.setOnClickListener(v -> {
            if (getActivity() != null) {
                ((SearchActivity)getActivity()).search(text);
                updateHistory(text, true);
            }
        });
        if (historyFlow.getChildCount() > 20) historyFlow.removeViewAt(20);

        }

    // 为 true 时把已有的同名记录移到首位，否则去掉首位之后的重复记录
    private void updateHistory(String text, boolean addItem) {
        long uid = UserSession.getInstance().getUid();
        List<String> history = (List<String>) JsonParseUtils.JsonUtils.fromJson(PreferenceCache.getSearchText(uid), new TypeToken<List<String>>() {
        });
        if (history != null && !history.isEmpty()) {
            int count = history.size();

            // Trace with stored [a, b, c]: addItem true with b finds it at 1, moves the tag at 1
            // to 0 and saves [b, a, c]. With addItem false the scan starts at 1, so for [b, a, b]
            // it removes the entry and tag at 2 and saves [b, a]. Only the first match is handled,
            // and nothing is saved when there is none.
            for (int i = addItem ? 0 : 1; i < count; i++) {
                if (text.equals(history.get(i))) {
                    View currentView = null;
                    String currentText = null;
                    if (addItem) {
                        currentView = historyFlow.getChildAt(i);
                        currentText = history.get(i);
                    }
                    // The tag index is taken to equal the list index, so historyFlow must hold
                    // tags in stored order for the right view to move.
                    historyFlow.removeViewAt(i);
                    history.remove(i);
                    if (addItem) {
                        historyFlow.addView(currentView, 0);
                        history.add(0, currentText);
                    }
                    PreferenceCache.setSearchText(uid, JsonParseUtils.JsonUtils.toJson(history));
                    break;
                }
            }
        }
    }

    @Override
    public void showResults(com.dravaren.common.bean.SearchResultInfo searchResult, int pos) {

    }

    @Override
    public void showResult(String serachTxt, DynamicInfo data, int position) {

    }

    @Override
    public void showCount(int count) {

    }

    @Override
    public void showKeywords(List<String> keySearch) {
        // A null or empty list hides both the hot-search title and the grid.
        if (keySearch == null || keySearch.isEmpty()) {
            hotSearchTitle.setVisibility(View.GONE);
            hotWordList.setVisibility(View.GONE);
        } else {
            hotSearchTitle.setVisibility(View.VISIBLE);
            hotWordList.setVisibility(View.VISIBLE);
            hotWordAdapter.setNewData(keySearch);
        }
    }


    @Override
    public void showError(Throwable e) {

    }
}
