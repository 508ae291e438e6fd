package com.tellavio.fakechat.wowber.adapters

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.o

class TabsPagerAdapter(
    fm: FragmentManager,
    private val fragments: List<Fragment>,
    private val titles: List<String>
) : o(
    fm
) {
    private val count: Int

    init {
        count = fragments.size
    }

    /**
     * Returns the size at construction, or the current size if the list has shrunk since.
     */
    override fun c(): Int {
        return if (count <= fragments.size) count else fragments.size
    }

    override fun n(position: Int): Fragment {
        return fragments.get(position)
    }
}
