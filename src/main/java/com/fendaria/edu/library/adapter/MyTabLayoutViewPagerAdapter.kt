/*
 * Supplies a ViewPager with fragments for a TabLayout; the page count follows fragments, so titles
 * needs at least as many entries.
 */
package com.fendaria.edu.library.adapter

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/** Pages of fragments for a TabLayout: titles[i] is the tab of fragments[i]. */
class MyTabLayoutViewPagerAdapter(
    fm: FragmentManager,
    context: Context,
    private val fragments: List<Fragment>,
    private val titles: List<String>
) : FragmentPagerAdapter(fm) {
    override fun getItem(position: Int): Fragment = fragments[position]

    override fun getCount(): Int = fragments.size

    /**
     * A titles list shorter than fragments throws IndexOutOfBoundsException here when the tab for
     * a later page is asked for.
     */
    override fun getPageTitle(position: Int): CharSequence? = titles[position]
}
