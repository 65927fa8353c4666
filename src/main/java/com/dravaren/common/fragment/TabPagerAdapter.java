/*
 * Supplies a ViewPager with a list of fragment pages and titles, and lets the whole set be swapped
 * through setData. Item ids are offset by idBase, so each swap gives the new pages ids not used
 * before. getItemPosition reports pages that are no longer in the list as POSITION_NONE, so the
 * pager removes them.
 */
package com.dravaren.common.fragment;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class TabPagerAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments;
    private List<String> titles;
    private long idBase;

    public TabPagerAdapter(FragmentManager fm, List<Fragment> fragmentList, List<String> titleList) {
        super(fm);
        // The given lists are held as they are, not copied. The titles list must be at least as
        // long as the fragments list, or getPageTitle fails for the later pages.
        this.fragments = fragmentList;
        this.titles = titleList;
        if (this.fragments == null) {
            this.fragments = new ArrayList<>();
        }
        if (this.titles == null) {
            this.titles = new ArrayList<>();
        }
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    /**
     * The page at position, as the pager was given it.
     */
    public Fragment getFragment(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public long getItemId(int position) {
        // FragmentPagerAdapter tags the fragments it attaches by this id. For example, after a
        // 3-page set is replaced, idBase is 3 and the new pages get ids 3, 4 and so on instead of
        // 0, 1.
        return idBase + position;
    }

    @Override
    public int getItemPosition(Object object) {
        // A page found in the current list keeps its index. Any other page is reported as
        // POSITION_NONE so that notifyDataSetChanged removes it.
        int index = fragments.indexOf(object);
        return index >= 0 ? index : POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    public void setData(List<Fragment> fragmentList, List<String> titleList) {
        // New pages get new ids, so the fragments already attached are not reused for them.
        idBase += this.fragments.size();
        this.fragments = fragmentList;
        this.titles = titleList;
        if (this.fragments == null) {
            this.fragments = new ArrayList<>();
        }
        if (this.titles == null) {
            this.titles = new ArrayList<>();
        }
        notifyDataSetChanged();
    }
}
