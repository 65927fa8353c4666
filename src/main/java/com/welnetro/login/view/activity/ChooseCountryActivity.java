/*
 * Shows a searchable, letter-indexed list of countries and returns the one tapped as the
 * "countryInfo" extra with RESULT_OK. The presenter's loadCountries call delivers a map of groups
 * to showCountryList, which pulls the "0" group out into a separate short list, flattens the other
 * groups into countryList, and builds descList with one desc per row. descList is shared state:
 * the scroll listener, side-bar jumps, the index decoration and the search watcher all read it,
 * and the search watcher rebuilds it to match the filtered rows. A userInfo extra switches the
 * screen to region mode, where back is ignored until a country is picked.
 */
package com.welnetro.login.view.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.appbar.AppBarLayout;
import com.welnetro.login.R;
import com.welnetro.login.bean.CountryInfo;
import com.welnetro.login.presenter.ChooseCountryPresenter;
import com.welnetro.login.view.ChooseCountryView;
import com.welnetro.login.view.adapter.CountryAdapter;
import com.welnetro.login.view.adapter.YourCountryAdapter;
import com.dravaren.common.base.BaseMvpActivity;
import com.dravaren.common.base.factory.CreatePresenter;
import com.dravaren.common.bean.UserInfo;
import com.dravaren.common.widget.CountryIndexDecoration;
import com.dravaren.common.widget.SideBar;
import com.yizhuan.xchat_android_library.utils.DensityUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * 选择国家
 *
 */
@CreatePresenter(ChooseCountryPresenter.class)
public class ChooseCountryActivity extends BaseMvpActivity<ChooseCountryView, ChooseCountryPresenter> implements
        View.OnClickListener, ChooseCountryView {

    /**
     * The side bar lets the user jump to a letter group in this list.
     */
    private RecyclerView countryRecycler;
    private ImageView cleanImage;
    private RecyclerView yourCountryRecycler;
    private SideBar sideBar;
    private LinearLayoutManager layoutManager;
    private CountryIndexDecoration sideBarDecoration;
    /**
     * Holds the full, unfiltered list from the presenter; the search watcher always filters from
     * this list, never from the rows currently shown.
     */
    private List<CountryInfo> countryList;
    /**
     * One desc per row currently shown, in row order, so index i names the group of adapter row i;
     * it is null before loading and whenever a search matches nothing.
     */
    private List<String> descList;
    /**
     * The side bar's own letters; onScrolled turns a row's desc into an index in this array.
     */
    private String[] letters;
    private CountryAdapter countryAdapter;
    private int type;
    private EditText searchEditText;
    private UserInfo userInfo;
    private AppBarLayout appBar;
    private View yourCountryLayout;
    private YourCountryAdapter yourCountryAdapter;
    private List<CountryInfo> yourCountries;

    /**
     * The pick comes back to the caller's onActivityResult under this requestCode; no userInfo
     * extra is set, so the chooser runs in country-code mode.
     */
    public static void start(Activity activity, int type, int requestCode) {
        activity.startActivityForResult(new Intent(activity, ChooseCountryActivity.class)
                .putExtra("type", type), requestCode);
    }

    /**
     * Opens the chooser in region mode for the given user; the legacy sign-up passes its form data.
     */
    public static void start(Context context, int type, UserInfo userInfo) {
        context.startActivity(new Intent(context, ChooseCountryActivity.class)
                .putExtra("type", type)
                .putExtra("userInfo", userInfo));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_country);
        // A missing "type" extra defaults to 1.
        type = getIntent().getIntExtra("type", 1);
        // Whether this extra is present decides the title setup in initViews and whether back is
        // ignored in onBackPressed.
        userInfo = (UserInfo) getIntent().getSerializableExtra("userInfo");
        // Views are set up before loading is requested so the recyclers and side bar exist when
        // the presenter calls showCountryList.
        initViews();
        getMvpPresenter().loadCountries();
    }

    private void initViews() {
        searchEditText = (EditText) findViewById(R.id.et_search);
        searchEditText.addTextChangedListener(searchWatcher);
        countryRecycler = (RecyclerView) findViewById(R.id.rv_country);
        countryRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Before the list is loaded, or while a search has no matches, there is nothing to
                // map onto the side bar.
                if (descList == null) {
                    return;
                }
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                // The row position is set first as a fallback and then replaced by the index of
                // the letter that equals the top row's desc, ignoring case; for example, if the
                // top row's desc is "C" and letters holds "C" at index 2, the side bar selects 2.
                sideBar.setSelectedPosition(firstVisibleItem);
                String currentDesc = countryAdapter.getData().get(firstVisibleItem).getDesc();
                for (int i = 0; i < letters.length; i++) {
                    if (letters[i].equalsIgnoreCase(currentDesc)) {
                        sideBar.setSelectedPosition(i);
                        return;
                    }
                }
            }
        });
        sideBar = (SideBar) findViewById(R.id.side_bar);
        letters = sideBar.getLetters();
        // Letter changes on the side bar scroll the list through scrollToLetter.
        sideBar.setOnLetterChangeListener(this::scrollToLetter);
        cleanImage = (ImageView) findViewById(R.id.iv_clean);
        cleanImage.setOnClickListener(this);
        appBar = (AppBarLayout) findViewById(R.id.app);
        yourCountryRecycler = (RecyclerView) findViewById(R.id.rv_you_country);
        yourCountryLayout = findViewById(R.id.rl_your_country);

        // Region mode sets the select_region title and removes the left title-bar image;
        // country-code mode sets the country_code title and hides the app bar.
        if (userInfo != null) {
            mTitleBar.setTitle(R.string.select_region);
            mTitleBar.setLeftImageResource(0);
        } else {
            mTitleBar.setTitle(R.string.country_code);
            appBar.setVisibility(View.GONE);
        }
    }

    private void scrollToLetter(String letter) {
        // This check also keeps layoutManager from being used before showCountryList assigns it.
        if (descList == null) {
            return;
        }
        // Letters with no rows in the current list, for example after a search, are ignored.
        if (!descList.contains(letter)) {
            return;
        }

        // indexOf gives the first row with that desc, and offset 0 puts that row at the top of the
        // list.
        int index = descList.indexOf(letter);
        layoutManager.scrollToPositionWithOffset(index, 0);
    }

    @Override
    public void showCountryList(Map<String, List<CountryInfo>> countryMap) {
        // values() is a live view of the map, so removing "0" below still keeps that group out of
        // the flattening loop.
        Collection<List<CountryInfo>> collectionCountryList = countryMap.values();
        countryList = new ArrayList<>();

        // Group "0" is shown as its own list and stays out of the main list, the side bar index
        // and the search.
        yourCountries = countryMap.get("0");
        if (yourCountries != null) {
            countryMap.remove("0");
            ViewGroup.LayoutParams params = yourCountryLayout.getLayoutParams();
            // The height is 56dp plus 50dp per row; for example, 2 countries give 56 + 2 × 50 =
            // 156dp, each part converted to pixels.
            params.height = DensityUtils.dp2px(context, 56.f) + (yourCountries.size() * DensityUtils.dp2px(context, 50.f));
            yourCountryLayout.setLayoutParams(params);
            yourCountryAdapter = new YourCountryAdapter(R.layout.item_you_country, yourCountries);
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            yourCountryRecycler.setLayoutManager(layoutManager);
            yourCountryAdapter.setEnableLoadMore(false);
            yourCountryAdapter.setOnItemClickListener((adapter, view, position) -> onYourCountryItemClick(adapter, view, position));
            yourCountryRecycler.setAdapter(yourCountryAdapter);
        }

        // Rows follow the map's iteration order of its groups.
        for (List<CountryInfo> countries : collectionCountryList) {
            countryList.addAll(countries);
        }

        // Built in step with countryList so that descList.get(i) is the desc of row i.
        descList = new ArrayList<>(countryList.size());
        for (CountryInfo countryInfo : countryList) {
            descList.add(countryInfo.getDesc());
        }

        sideBarDecoration = new CountryIndexDecoration(context, descList, new CountryIndexDecoration.Callback() {
            @Override
            public String getGroupId(int position) {
                // A row whose desc is null falls into group "-1" with an empty name.
                if (descList != null && descList.get(position) != null) {
                    return descList.get(position);
                }

                return "-1";
            }

            @Override
            public String getGroupName(int position) {
                if (descList != null && descList.get(position) != null) {
                    return descList.get(position);
                }

                return "";
            }
        });
        // The decoration is kept in a field so the search watcher can pass it the filtered
        // descList.
        countryRecycler.addItemDecoration(sideBarDecoration);
        layoutManager = new LinearLayoutManager(context);
        countryRecycler.setLayoutManager(layoutManager);
        countryAdapter = new CountryAdapter(R.layout.item_country, countryList);
        // The empty view appears when a search filters the list down to no rows.
        View emptyView = getLayoutInflater().inflate(R.layout.layout_empty, countryRecycler, false);
        countryAdapter.setEmptyView(emptyView);
        countryAdapter.setEnableLoadMore(false);
        countryAdapter.setOnItemClickListener((adapter, view, position) -> onCountryItemClick(adapter, view, position));
        countryRecycler.setAdapter(countryAdapter);
    }

    private void onYourCountryItemClick(BaseQuickAdapter adapter, View view, int position) {
        // This position indexes the "0" group, which the search never changes.
        CountryInfo countries = yourCountryAdapter.getData().get(position);
        selectCountry(countries);
    }

    private void onCountryItemClick(BaseQuickAdapter adapter, View view, int position) {
        baiduEvent("Login_Areacode_Next");
        // After a search, getData() holds the filtered list, so the position maps to the row as
        // shown.
        CountryInfo countries = countryAdapter.getData().get(position);
        selectCountry(countries);
    }

    /**
     * In both modes the chosen country is returned as the "countryInfo" extra with RESULT_OK, and
     * the screen closes.
     */
    private void selectCountry(CountryInfo countries) {
        if (userInfo == null) {
            Intent intent = new Intent();
            intent.putExtra("countryInfo", countries);
            setResult(Activity.RESULT_OK, intent);
            finish();
        } else {
            Intent intent = new Intent();
            intent.putExtra("countryInfo", countries);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    private TextWatcher searchWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable text) {
            // The clear icon is visible only while there is text.
            cleanImage.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);

            // Before the presenter has delivered countries, typing only toggles the clear icon.
            if (countryList == null || countryList.isEmpty()) {
                return;
            }

            // This local list hides the field; the loop reads the field through
            // ChooseCountryActivity.this, so each search starts from the full list and not from
            // the previous result.
            List<CountryInfo> countryList = new ArrayList<>();
            if (descList == null) {
                descList = new ArrayList<>();
            } else {
                descList.clear();
            }

            for (CountryInfo country : ChooseCountryActivity.this.countryList) {
                // For a name "China", "Chi" matches as typed, "chi" matches the lower-case form
                // and "CHI" the upper-case form, but "cHi" matches none of the three; empty text
                // matches every name and restores the full list.
                if (country.getName().contains(text) ||
                        country.getName().toLowerCase().contains(text) ||
                        country.getName().toUpperCase().contains(text)) {
                    countryList.add(country);
                    descList.add(country.getDesc());
                }
            }
            // A null descList turns off scroll syncing and letter jumps while no rows are shown.
            if (countryList.isEmpty()) {
                descList = null;
            }
            // The decoration and the adapter get the same filtered rows, so the group headers line
            // up with the rows.
            sideBarDecoration.setDescList(descList);
            countryAdapter.setNewData(countryList);
        }
    };

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_clean) {
            // Clearing the text fires afterTextChanged with empty text, which restores the full
            // list and hides this icon.
            searchEditText.setText(null);
        }
    }

    @Override
    public void onBackPressed() {
        // In region mode back does nothing, so the user can only leave by picking a country.
        if (userInfo == null) {
            super.onBackPressed();
        }
    }
}
