/*
 * Pager adapter over a replaceable list of CommonListFragment pages, where each position returns
 * the fragment at that index.
 */
package com.renvovel.qikedou.utils;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;

import java.util.ArrayList;

public class CommonListFragmentViewPager extends FragmentPagerAdapter {
    private ArrayList<CommonListFragment> fragments = new ArrayList<CommonListFragment>();
    FragmentManager mFm;

    public CommonListFragmentViewPager(FragmentManager fm) {
        super(fm);
        mFm = fm;
    }

    @Override
    public Fragment getItem(int i) {
        return fragments.get(i);
    }

    /**
     * Old fragments are removed and the removal runs at once, because FragmentPagerAdapter reuses
     * a fragment already in the manager for a position instead of calling getItem, and would keep
     * showing the old pages. commitAllowingStateLoss lets this run even after state has been
     * saved. A null argument becomes an empty list.
     */
    public void setFragments(ArrayList<CommonListFragment> f) {
        if (fragments != null) {
            FragmentTransaction ft = mFm.beginTransaction();
            for (Fragment fragment : fragments) {
                ft.remove(fragment);
            }
            ft.commitAllowingStateLoss();
            mFm.executePendingTransactions();
        }
        if (f == null) {
            fragments = new ArrayList<CommonListFragment>();
        } else {
            fragments = f;
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
