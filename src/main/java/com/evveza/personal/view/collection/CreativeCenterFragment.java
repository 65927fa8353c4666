/*
 * Shows a row of filter tabs and places one CreativeCenterListFragment in fl_content, filtered by
 * the chosen tab. selectedTab holds the filter code sent to the list: -1 for all, 3 for video, 2
 * for pictures, 1 for voice, and for article 0 when businessType is 1 or 1 otherwise.
 * onInitArguments must run before onFindViews, because onFindViews uses businessType to relabel
 * the tabs, restore the highlight and load the first list. onClick moves the highlight and
 * rebuilds the list only when the selection actually changes.
 */
package com.evveza.personal.view.collection;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evveza.personal.R;
import com.dravaren.common.base.BaseMvpFragment;

/**
 * 创作中心
 * */
public class CreativeCenterFragment extends BaseMvpFragment implements View.OnClickListener {
    private TextView allTab;
    private TextView videoTab;
    private TextView picturesTab;
    private TextView articleTab;
    private TextView voiceTab;
    /**
     * The field outlives a recreated view, so onFindViews can restore the last filter instead of
     * always going back to "all".
     */
    private int selectedTab = -1;
    private int businessType;

    /**
     * businessType is passed through the arguments Bundle and read back in onInitArguments.
     */
    public static CreativeCenterFragment newInstance(int businessType) {
        CreativeCenterFragment fragment = new CreativeCenterFragment();
        Bundle bundle = new Bundle(1);
        bundle.putInt("businessType", businessType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void onInitArguments(Bundle bundle) {
        super.onInitArguments(bundle);
        businessType = bundle.getInt("businessType");
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.fragment_creative_center;
    }

    @Override
    public void onFindViews() {
        allTab = mView.findViewById(R.id.tv_all);

        videoTab = mView.findViewById(R.id.tv_video);
        picturesTab = mView.findViewById(R.id.tv_pictures);
        articleTab = mView.findViewById(R.id.tv_article);
        voiceTab = mView.findViewById(R.id.tv_voice);
        // When businessType is 1, the voice tab is made visible and the pictures and article tabs
        // are relabelled.
        if (businessType == 1) {
            voiceTab.setVisibility(View.VISIBLE);
            picturesTab.setText("图片");
            articleTab.setText("文字");
        }
        allTab.setOnClickListener(this);
        videoTab.setOnClickListener(this);
        picturesTab.setOnClickListener(this);
        articleTab.setOnClickListener(this);
        voiceTab.setOnClickListener(this);

        // Highlight the tab matching selectedTab ("All" on first show), so the list and tabs agree.
        allTab.setSelected(selectedTab == -1);
        videoTab.setSelected(selectedTab == 3);
        picturesTab.setSelected(selectedTab == 2);
        // Article and voice both match code 1 only when businessType is not 1, and then the voice
        // tab is never selected, so at most one of these two is highlighted.
        articleTab.setSelected(selectedTab == (businessType == 1 ? 0 : 1));
        voiceTab.setSelected(businessType == 1 && selectedTab == 1);
        showContent();
    }

    @Override
    public void onSetListener() {
    }

    @Override
    public void initiate() {

    }

    /**
     * replace swaps out the previous list, so fl_content holds one list; a new instance built from
     * selectedTab reloads from the start.
     */
    private void showContent() {
        getChildFragmentManager().beginTransaction()
                .replace(R.id.fl_content, CreativeCenterListFragment.newInstance(businessType, selectedTab))
                .commit();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_all) {
            // Clicking the tab that is already selected returns at once, so the list is not
            // rebuilt and does not reload.
            if (selectedTab == -1) {
                return;
            } else {
                allTab.setSelected(true);
                videoTab.setSelected(false);
                picturesTab.setSelected(false);
                articleTab.setSelected(false);
                voiceTab.setSelected(false);
            }
            selectedTab = -1;
            showContent();

        } else if (v.getId() == R.id.tv_video) {
            if (selectedTab == 3) {
                return;
            } else {
                allTab.setSelected(false);
                videoTab.setSelected(true);
                picturesTab.setSelected(false);
                articleTab.setSelected(false);
                voiceTab.setSelected(false);
            }
            selectedTab = 3;
            showContent();

        } else if (v.getId() == R.id.tv_pictures) {
            if (selectedTab == 2) {
                return;
            } else {
                allTab.setSelected(false);
                videoTab.setSelected(false);
                picturesTab.setSelected(true);
                articleTab.setSelected(false);
                voiceTab.setSelected(false);
            }
            selectedTab = 2;
            showContent();

        } else if (v.getId() == R.id.tv_article) {
            // Article's code depends on businessType, e.g. businessType 1 gives 0 and businessType
            // 2 gives 1.
            if (selectedTab == (businessType == 1 ? 0 : 1)) {
                return;
            } else {
                allTab.setSelected(false);
                videoTab.setSelected(false);
                picturesTab.setSelected(false);
                articleTab.setSelected(true);
                voiceTab.setSelected(false);
            }
            selectedTab = businessType == 1 ? 0 : 1;
            showContent();

        } else if (v.getId() == R.id.tv_voice) {
            // Voice always uses code 1, which is safe because this tab is shown only for
            // businessType 1, where article uses 0.
            if (selectedTab == 1) {
                return;
            } else {
                allTab.setSelected(false);
                videoTab.setSelected(false);
                picturesTab.setSelected(false);
                articleTab.setSelected(false);
                voiceTab.setSelected(true);
            }
            selectedTab = 1;
            showContent();

        }
    }
}
