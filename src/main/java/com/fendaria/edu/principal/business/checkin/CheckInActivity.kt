/*
 * Shows a two-tab check-in screen for one class. It reads class_id and title from the launching
 * intent and builds two CheckInFragment pages, indexes 0 and 1, both given class_id. It binds them
 * to a ViewPager through AddressAdapter, with tab labels taken from tabList. When a result for
 * request code -1 comes back OK, it asks both pages to reload.
 */
package com.fendaria.edu.principal.business.checkin

import android.app.Activity
import android.content.Intent
import androidx.fragment.app.Fragment
import com.fendaria.edu.library.base.BaseActivity
import com.fendaria.edu.principal.R
import com.fendaria.edu.principal.business.address.AddressAdapter
import kotlinx.android.synthetic.main.activity_check_in.*

class CheckInActivity : BaseActivity() {

    private var class_id = ""
    private var title = ""
    lateinit var addressAdapter: AddressAdapter
    private var fragmentList: MutableList<Fragment> = arrayListOf()
    // Tab labels for teacher and baby, kept in the same order as the pages that initView adds to
    // fragmentList.
    var tabList = arrayListOf("老师", "宝宝")

    override fun getContentViewId(): Int = R.layout.activity_check_in

    override fun initView() {
        class_id = intent.getStringExtra("class_id")
        title = intent.getStringExtra("title")
        setToolBarCenterTitle(title)

        fragmentList.add(CheckInFragment.newInstance(0, class_id))
        fragmentList.add(CheckInFragment.newInstance(1, class_id))

        addressAdapter = AddressAdapter(supportFragmentManager, tabList, fragmentList)
        viewpager.adapter = addressAdapter
        tl.setupWithViewPager(viewpager)

        tl.getTabAt(0)?.select()
    }

    override fun initData() {
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Both pages reload, not only the one on screen, so neither tab shows stale data after the
        // result.
        if (requestCode == -1 && resultCode == Activity.RESULT_OK) {
            (fragmentList[0] as CheckInFragment).loadData()
            (fragmentList[1] as CheckInFragment).loadData()
        }
    }
}
