/*
 * Shows baby and teacher address lists as two tabs: a ViewPager linked to a TabLayout, inside a
 * swipe-to-refresh. fragmentList and tabList are filled in the same order, so tab title i belongs
 * to page i. A swipe reloads only the visible page, while initData reloads every child.
 */
package com.fendaria.edu.principal.business.address

import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.Fragment
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager.widget.ViewPager
import com.blankj.utilcode.utils.BarUtils
import com.google.android.material.tabs.TabLayout
import com.fendaria.edu.library.base.AbstractFragment
import com.fendaria.edu.library.base.BaseFragment
import com.fendaria.edu.principal.R

class AddressFragment : BaseFragment() {


    /**
     * Pages are indexed by the ViewPager's currentItem, so this order must match the tab titles.
     */
    private val fragmentList = mutableListOf<Fragment>()
    lateinit var addressAdapter: AddressAdapter

    var tabList = mutableListOf<String>()
    override fun getContentViewId(): Int {
        return R.layout.fragment_address
    }

    override fun initView(savedInstanceState: Bundle?, view: View) {
        // On API 21 and later, top padding equal to the status-bar height keeps the content below
        // the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            rootView!!.findViewById<CoordinatorLayout>(R.id.cl_content).setPadding(0, BarUtils.getStatusBarHeight(activity), 0, 0)
        }

        // Baby comes first at index 0 and teacher at index 1, matching "宝宝" and "老师" below.
        fragmentList.add(AddressBabyFragment())
        fragmentList.add(AddressTeacherFragment())
        tabList.add("宝宝")
        tabList.add("老师")
        addressAdapter = AddressAdapter(childFragmentManager, tabList, fragmentList)
        rootView!!.findViewById<ViewPager>(R.id.vp).adapter = addressAdapter
        rootView!!.findViewById<TabLayout>(R.id.tl).setupWithViewPager(rootView!!.findViewById<ViewPager>(R.id.vp))
        rootView!!.findViewById<SwipeRefreshLayout>(R.id.srl).setColorSchemeColors(resources.getColor(R.color.colorDefault))
        // The visible child is cast to BaseFragment and its initData is called. The spinner is
        // cleared as soon as that call returns.
        rootView!!.findViewById<SwipeRefreshLayout>(R.id.srl).setOnRefreshListener {
            (fragmentList[rootView!!.findViewById<ViewPager>(R.id.vp).currentItem] as BaseFragment).initData()
            rootView!!.findViewById<SwipeRefreshLayout>(R.id.srl).isRefreshing = false
        }
    }

    /**
     * Each child is cast to AbstractFragment, so a child of any other type would throw here.
     * Before initView fills the list, the loop does nothing.
     */
    override fun initData() {
        for (fragment in fragmentList) {
            (fragment as AbstractFragment).initData()
        }
    }

}
