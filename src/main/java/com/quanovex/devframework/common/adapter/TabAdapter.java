/*
 * Pager adapter over parallel arrays of fragments and titles set by the caller, both of which must
 * be assigned before the pager queries it.
 */
package com.quanovex.devframework.common.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

public class TabAdapter extends FragmentPagerAdapter {

    private String[] titles;

    private Fragment[] fragments;

    public TabAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        return fragments[position];
    }

    @Override
    public int getCount() {
        return fragments.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return this.titles[position];
    }

    @Override
    public long getItemId(int position) {
        // Using the fragment's hash as id, together with POSITION_NONE below, makes a new fragment
        // array replace the cached pages after notifyDataSetChanged instead of reusing fragments
        // found by position.
        return fragments[position].hashCode();
    }

    public void setTitles(String[] titles) {
        this.titles = titles;
    }

    public void setFragments(Fragment[] fragments) {
        this.fragments = fragments;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
