/*
 * Serves fragments by index from the list given at construction. The list is held by reference, so
 * the caller's list decides what getItem and getCount return.
 */
package com.bridenix.zhaosuliao.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages over a fixed list of fragments.
 */
public class MyFragmentPagerAdapter extends FragmentPagerAdapter {
	private List<Fragment> list;

	public MyFragmentPagerAdapter(FragmentManager fm, List<Fragment> list) {
		super(fm);
		this.list = list;
	}

	@Override
	public Fragment getItem(int position) {
		// The position must be below list.size(), or get throws IndexOutOfBoundsException.
		return list.get(position);
	}

	@Override
	public int getCount() {
		return list.size();
	}
}
