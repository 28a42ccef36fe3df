/*
 * Serves a list of fragments to a FragmentPagerAdapter in list order, with optional tab titles
 * taken from a parallel string array.
 */
package com.zalnolor.YAX.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * tablayout
 */
public class TabAdapter extends FragmentPagerAdapter {
    private List<Fragment> listFragment;//需要加载的Fragment
    private String [] listTitle;//tab对应显示的标题

    public TabAdapter(FragmentManager fm, List<Fragment> list){
        super(fm);
        listFragment=list;
    }

    public TabAdapter(FragmentManager fm, List<Fragment> list,String [] tabTitle){
        super(fm);
        listFragment=list;
        listTitle=tabTitle;
    }

    @Override
    public int getCount() {
        return listFragment.size();
    }

    @Override
    public Fragment getItem(int position) {
        return listFragment.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles use the same index as the fragments, so the array needs at least getCount
        // entries. With the two-argument constructor it is null until setPageTilte is called.
        return listTitle[position];
    }

    public void setPageTilte(String[] tabTitle){
        listTitle=tabTitle;
        // Notifying makes the pager re-read its pages and titles after the array is swapped.
        notifyDataSetChanged();
    }
}
