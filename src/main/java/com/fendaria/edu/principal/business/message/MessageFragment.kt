/*
 * Hosts the audit and daily message fragments as two tabs in a ViewPager linked to a TabLayout.
 * The page list and the title list are filled in the same order, so index 0 pairs the audit page
 * with its tab. initData forwards to both pages, and each page's isInited check decides whether a
 * load actually starts.
 */
package com.fendaria.edu.principal.business.message

import android.os.Build
import android.os.Bundle
import android.view.View

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.blankj.utilcode.utils.BarUtils
import com.google.android.material.tabs.TabLayout
import com.fendaria.edu.library.base.AbstractFragment
import com.fendaria.edu.library.base.BaseFragment
import com.fendaria.edu.principal.R
import com.fendaria.edu.principal.business.address.AddressAdapter

class MessageFragment : BaseFragment() {
    override fun getContentViewId(): Int {
        return R.layout.fragment_message
    }

    private val fragmentList = mutableListOf<Fragment>()
    var tabList = mutableListOf<String>()
    lateinit var addressAdapter: AddressAdapter
    override fun initView(savedInstanceState: Bundle?, view: View) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On Lollipop and later, pads the top by the status bar height so that the content
            // begins below the status bar.
            rootView.findViewById<CoordinatorLayout>(R.id.cl_content).setPadding(0, BarUtils.getStatusBarHeight(activity), 0, 0)
        }

        fragmentList.add(MessageAuditFragment())
        fragmentList.add(MessageDailyFragment())
        tabList.add("审核消息")
        tabList.add("日常消息")

        // childFragmentManager is used because the pages are nested inside this fragment.
        addressAdapter = AddressAdapter(childFragmentManager, tabList, fragmentList)
        rootView.findViewById<ViewPager>(R.id.vp).adapter = addressAdapter
        rootView.findViewById<TabLayout>(R.id.tl)
            .setupWithViewPager(rootView.findViewById(R.id.vp))

        // Selects the audit tab at startup.
        rootView.findViewById<TabLayout>(R.id.tl).getTabAt(0)?.select()
    }

    override fun initData() {
        // Each page is cast to AbstractFragment; a page of any other type would throw a
        // ClassCastException here.
        fragmentList.forEach {
            (it as AbstractFragment).initData()
        }
    }
}
