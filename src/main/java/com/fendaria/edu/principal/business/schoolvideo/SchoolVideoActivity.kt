/*
 * Screen listing school videos grouped by area, one tab per area. initData asks the presenter for
 * the area list, and setAreaList builds one SchoolVideoFragment per area and binds them to the
 * ViewPager and TabLayout. Of the view callbacks, only setAreaList changes this screen.
 */
package com.fendaria.edu.principal.business.schoolvideo

import android.view.View
import com.google.android.material.tabs.TabLayout
import com.fendaria.edu.library.adapter.MyFragmentPagerAdapter
import com.fendaria.edu.library.base.BaseMvpActivity
import com.fendaria.edu.principal.R
import com.fendaria.edu.principal.domain.SchoolVideoAreaObj
import com.fendaria.edu.principal.domain.SchoolVideoObj
import com.fendaria.edu.principal.domain.SchoolVideoPlayResult
import kotlinx.android.synthetic.main.activity_school_video.*

class SchoolVideoActivity :
    BaseMvpActivity<SchoolVideoContract.SchoolVideoView, SchoolVideoPresenterImpl>(), SchoolVideoContract.SchoolVideoView {

    // Assigned only when setAreaList gets a non-empty list; reading it earlier throws
    // UninitializedPropertyAccessException.
    lateinit var mAdapter: MyFragmentPagerAdapter

    override fun initPresenter(): SchoolVideoPresenterImpl {
        return SchoolVideoPresenterImpl()
    }

    override fun getContentViewId(): Int {
        return R.layout.activity_school_video
    }

    override fun initView() {
        setToolBarCenterTitle("在线视频")
    }

    override fun initData() {
        mPresenter?.getAreaList()
    }

    override fun setAreaList(list: List<SchoolVideoAreaObj>) {
        // For an empty list nothing changes: tv_no_data and tl keep their layout visibility and vp
        // gets no adapter.
        if (list.isNotEmpty()) {
            tv_no_data.visibility = View.GONE
            tl.visibility = View.VISIBLE
            val titleList = ArrayList<String>()
            val fragmentList = ArrayList<SchoolVideoFragment>()
            // Both lists are filled in the same order, so tab i shows area i's name over the
            // fragment built from area i's id.
            list.forEach {
                titleList.add(it.name)
                fragmentList.add(SchoolVideoFragment.newInstance(it.id))
            }
            mAdapter = MyFragmentPagerAdapter(
                supportFragmentManager, titleList,
                fragmentList
            )
            vp.adapter = mAdapter
            tl.setupWithViewPager(vp)
            // Up to three tabs keep the TabLayout's default mode; with four or more the tabs
            // scroll instead, e.g. five areas give MODE_SCROLLABLE.
            if (list.size > 3) {
                tl.tabMode = TabLayout.MODE_SCROLLABLE
            }
        }
    }

    override fun setList(list: List<SchoolVideoObj>) {

    }

    override fun saveWatchRecordSuc(json: SchoolVideoPlayResult?) {

    }


}
