/*
 * Hosts the search screen: a text box over one container that shows either the hot-word fragment
 * or the result fragment. A keyword passed in the start intent becomes the hint, and it is
 * searched when the box is left empty. Pressing search saves the keyword to a per-user history
 * list, posts it on RxBus and asks the presenter to search. The presenter answers through
 * showResults or showError, and both put the result fragment up; clearing the text brings the hot
 * words back. switchFragment finds both fragments by tag, so an existing one is reused rather than
 * added again.
 */
package com.welnetro.dynamic.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.gson.reflect.TypeToken;
import com.welnetro.dynamic.R;
import com.welnetro.dynamic.presenter.SearchPresenter;
import com.welnetro.dynamic.view.SearchView;
import com.welnetro.dynamic.view.fragment.SearchHotWordFragment;
import com.welnetro.dynamic.view.fragment.SearchResultFragment;
import com.dravaren.common.PreferenceCache;
import com.dravaren.common.manager.UserSession;
import com.dravaren.common.base.BaseMvpActivity;
import com.dravaren.common.base.factory.CreatePresenter;
import com.dravaren.common.bean.DynamicInfo;
import com.dravaren.common.bean.SearchResultInfo;
import com.dravaren.common.event.StringEvent;
import com.dravaren.common.utils.FastClickUtil;
import com.dravaren.common.utils.SafeTextInputFilter;
import com.yizhuan.net.bus.RxBus;
import com.yizhuan.xchat_android_library.utils.json.JsonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索activity
 */
@CreatePresenter(SearchPresenter.class)
public class SearchActivity extends BaseMvpActivity<SearchView, SearchPresenter> implements View.OnClickListener, SearchView {
    private EditText searchEdit;
    private ImageView clearButton;
    private ImageView backButton;
    private TextView searchButton;

    /**
     * Last result from the presenter, which switchFragment hands to the result fragment; it is
     * null after an error.
     */
    private SearchResultInfo searchResult;
    /**
     * Keyword from the start intent. It is shown as the hint and searched when the box is empty,
     * and typing never changes it.
     */
    private String keyword;
    /**
     * Error or empty view that inflateEmptyView puts over a parent. It is kept so the next call,
     * or showResults, can remove it again.
     */
    private View emptyView;

    /**
     * A null or empty keyword opens a plain search page with no hint.
     */
    public static void start(Context context, String keyword) {
        context.startActivity(new Intent(context, SearchActivity.class).putExtra("info", keyword));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        // Read under the same "info" key that start writes.
        keyword = getIntent().getStringExtra("info");
        initViews();
        // The hot-word page is the first thing shown.
        switchFragment(true);
    }

    private void initViews() {
        searchEdit = (EditText) findViewById(R.id.et_search);
        clearButton = (ImageView) findViewById(R.id.iv_clean);
        backButton = (ImageView) findViewById(R.id.iv_back);
        searchButton = (TextView) findViewById(R.id.tv_search);

        if (!TextUtils.isEmpty(keyword)) {
            searchEdit.setHint(keyword);
        }
        searchEdit.setFilters(new InputFilter[]{new SafeTextInputFilter(50, 50)});
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Emptying the box, by typing or by the clear button, brings back the hot words;
                // any non-empty text shows the clear button.
                if (TextUtils.isEmpty(s)) {
                    clearButton.setVisibility(View.GONE);
                    switchFragment(true);
                } else {
                    clearButton.setVisibility(View.VISIBLE);
                }
            }
        });
        clearButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.iv_clean) {
            searchEdit.setText(null);
            switchFragment(true);

        } else if (viewId == R.id.iv_back) {
            onBackPressed();

        } else if (viewId == R.id.tv_search) {
            // Taps that come too quickly after the last one are dropped before anything is saved
            // or searched.
            if (FastClickUtil.isFastClick()) {
                return;
            }
            // This local keyword is the typed text, while this.keyword is the hint from the
            // intent.
            String keyword = searchEdit.getText().toString();
            // Search is blocked only when there is no hint and the trimmed text is blank. With a
            // hint and an empty box, the hint is searched and written into the box; for example,
            // hint "cats" and an empty box give a search for "cats".
            if (TextUtils.isEmpty(this.keyword) && TextUtils.isEmpty(keyword.trim())) {
                toast("内容不能为空");
                return;
            }
            if (!TextUtils.isEmpty(this.keyword) && TextUtils.isEmpty(keyword)) {
                searchEdit.setText(this.keyword);
                keyword = this.keyword;
            }
            saveSearchHistory(keyword);
            // The hot-word page adds the search to its history tags.
            RxBus.get().post(new StringEvent(keyword));
            getMvpPresenter().search(keyword, 0);
        }
    }

    /**
     * 保存搜索历史
     */
    public void saveSearchHistory(String keyword) {
        // History is a JSON list of strings stored per user id, with the newest first.
        long uid = UserSession.getInstance().getUid();
        List<String> historyList = JsonUtils.fromJson(PreferenceCache.getSearchText(uid), new TypeToken<List<String>>() {
        });
        List<String> list = historyList;
        // When the stored JSON yields no list, a new one is started.
        if (list == null) {
            list = new ArrayList<>(1);
        }
        // Duplicates are not checked, so the same word searched twice is stored twice. Removing
        // one element keeps the list at 20: with 20 stored plus the new word there are 21, and
        // index 20, the oldest, is dropped.
        list.add(0, keyword);
        if (list.size() > 20) {
            list.remove(20);
        }
        PreferenceCache.setSearchText(uid, JsonUtils.toJson(list));
    }

    @Override
    public void showKeywords(List<String> keywords) {

    }

    @Override
    public void showResults(SearchResultInfo searchResult, int maxCount) {
        this.searchResult = searchResult;
        // Any error or empty view from inflateEmptyView is removed first so it does not cover the
        // new results.
        if (emptyView != null && emptyView.getParent() != null) {
            ((ViewGroup) emptyView.getParent()).removeView(emptyView);
        }
        switchFragment(false);
    }

    @Override
    public void showCount(int count) {

    }

    @Override
    public void showError(Throwable throwable) {
        // The result fragment still comes up, but it receives a null result.
        searchResult = null;
        switchFragment(false);
    }

    @Override
    public void showResult(String text, DynamicInfo dynamicInfo, int position) {

    }

    /**
     * true shows the hot words; false shows the result fragment with the current searchResult.
     * Both fragments live in the fl_search container and are found by tag.
     */
    public void switchFragment(boolean isHotWords) {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction ft = manager.beginTransaction();
        SearchHotWordFragment hotWordFragment = (SearchHotWordFragment) manager.findFragmentByTag("HotWordFragment");
        SearchResultFragment resultFragment = (SearchResultFragment) manager.findFragmentByTag("SearchResultFragment");
        if (isHotWords) {
            // The result page was shown inside a back-stack entry, so popping that entry reverses
            // it as well as hiding the page.
            if (resultFragment != null && resultFragment.isVisible()) {
                ft.hide(resultFragment);
                manager.popBackStack();
            }
            if (hotWordFragment == null) {
                hotWordFragment = new SearchHotWordFragment();
                ft.add(R.id.fl_search, hotWordFragment, "HotWordFragment");
            }
            if (!hotWordFragment.isVisible()) {
                ft.show(hotWordFragment);
            }
        } else {
            if (hotWordFragment != null && hotWordFragment.isVisible()) {
                ft.hide(hotWordFragment);
            }
            // A result fragment that already exists gets the new result through setSearchResult
            // instead of being recreated.
            if (resultFragment == null) {
                resultFragment = SearchResultFragment.newInstance(searchResult);
                ft.add(R.id.fl_search, resultFragment, "SearchResultFragment");
            } else {
                resultFragment.setSearchResult(searchResult);
            }
            // The back-stack entry is added only when the result page goes from hidden to shown.
            // Back from the results therefore returns to the hot words once, not once per search.
            if (!resultFragment.isVisible()) {
                ft.show(resultFragment);
                ft.addToBackStack(null);
            }
        }
        // Commits even after the activity state has been saved, at the cost of losing this change
        // if that state is restored.
        ft.commitAllowingStateLoss();
    }

    /**
     * Shows the network-error view (or the empty one, with content as its action) over parent;
     * its action takes the view away and runs listener. A later result takes it away too.
     */
    public void inflateEmptyView(boolean isNetError, ViewGroup parent, String content, View.OnClickListener listener) {
        if (emptyView != null && emptyView.getParent() != null) {
            ((ViewGroup) emptyView.getParent()).removeView(emptyView);
        }
        // Inflated against parent to get its layout params, but attached by hand below with
        // MATCH_PARENT.
        emptyView = LayoutInflater.from(this).inflate(R.layout.layout_emtry_view, parent, false);
        ((ImageView) emptyView.findViewById(R.id.iv_empty)).setImageResource(isNetError ? R.drawable.ic_net_error : R.drawable.ic_empty);
        ((TextView) emptyView.findViewById(R.id.tv_empty)).setText(isNetError ? "网络异常，请刷新重试" : "空空如也～");
        TextView action = emptyView.findViewById(R.id.tv_add);
        if (isNetError || !TextUtils.isEmpty(content)) {
            action.setVisibility(View.VISIBLE);
            action.setText(isNetError ? "刷新" : content);
            action.setOnClickListener(v -> {
                parent.removeView(emptyView);
                listener.onClick(v);
            });
        } else {
            action.setVisibility(View.GONE);
        }
        // Being clickable, the empty view takes taps itself, so they do not reach the views under
        // it.
        emptyView.setClickable(true);
        parent.addView(emptyView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Fills the box and searches, without saving history or posting the RxBus event as the search
     * button does.
     */
    public void search(String keyword) {
        searchEdit.setText(keyword);
        getMvpPresenter().search(keyword, 0);
    }

    /**
     * Returns the typed text, not the hint keyword.
     */
    public String getKeyword() {
        return searchEdit.getText().toString();
    }
}
