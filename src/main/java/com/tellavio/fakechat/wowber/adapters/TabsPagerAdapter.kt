/*
 * Supplies a fixed list of fragments and their tab titles to a ViewPager through
 * FragmentPagerAdapter. Titles are read by the same index as fragments, so titles needs at least
 * as many entries.
 */
package com.tellavio.fakechat.wowber.adapters

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class TabsPagerAdapter(
    fm: FragmentManager,
    private val fragments: List<Fragment>,
    private val titles: List<String>
) : FragmentPagerAdapter(
    fm
) {
    private val count: Int

    init {
        count = fragments.size
    }

    /**
     * count equals fragments.size at construction, so this returns the smaller of that and the
     * current size.
     */
    override fun getCount(): Int {
        return if (count <= fragments.size) count else fragments.size
    }

    override fun getItem(position: Int): Fragment {
        return fragments.get(position)
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return titles.get(position)
    }
}
