/*
 * Lets the user drill down through four administrative levels, one screen per level. It reads a
 * parent code and level from the launching intent, fetches that parent's child areas and lists
 * them through SelectAreaAdapter. Each tap starts a fresh instance of this screen one level deeper
 * and forwards the codes and names picked so far. At the last level, the full selection goes to
 * InitCampusActivity.
 */
package com.fendaria.edu.principal.business.init

import android.content.Intent

import androidx.recyclerview.widget.LinearLayoutManager

import com.fendaria.edu.library.extension.rxRequest
import com.fendaria.edu.library.base.BaseActivity
import com.fendaria.edu.library.ui.divider.RecycleViewDivider
import com.fendaria.edu.principal.R
import com.fendaria.edu.principal.data.DataRepository
import com.fendaria.edu.principal.domain.Area

import kotlinx.android.synthetic.main.activity_select_area.*

class SelectAreaActivity : BaseActivity() {
    // Assigned in initView, and setAreaList uses it, so data must not arrive before initView has
    // run.
    lateinit var mAdapter: SelectAreaAdapter
    // Parent code whose children are listed; it is sent as pcode.
    var code: String = ""
    // Level shown on this screen, 0 to 3. It is -1 when the intent carries no type; then no title
    // is set and taps do nothing, since no when branch matches.
    var type: Int = -1
    // Same list instance handed to the adapter; setAreaList refills it in place rather than
    // replacing it.
    val mList: MutableList<Area> = ArrayList()

    // Codes and names chosen at earlier levels, copied from the intent and passed forward on each
    // tap; a level not yet reached reads null.
    var province: String? = ""
    var provinceName: String? = ""
    var city: String? = ""
    var cityName: String? = ""
    var area: String? = ""
    var areaName: String? = ""
    var zhen: String? = ""
    var zhenName: String? = ""
    override fun getContentViewId(): Int {
        return R.layout.activity_select_area
    }

    override fun initView() {
        // The caller must supply "code"; without it the !! throws and the screen fails to open.
        code = intent.getStringExtra("code")!!
        type = intent.getIntExtra("type", -1)
        province = intent.getStringExtra("province")
        provinceName = intent.getStringExtra("provinceName")
        city = intent.getStringExtra("city")
        cityName = intent.getStringExtra("cityName")
        area = intent.getStringExtra("area")
        areaName = intent.getStringExtra("areaName")
        // type: 0 province, 1 city, 2 district/county, 3 town
        when (type) {
            0 -> setToolBarCenterTitle("选择省")
            1 -> setToolBarCenterTitle("选择市")
            2 -> setToolBarCenterTitle("选择区县")
            3 -> setToolBarCenterTitle("选择乡镇")
        }
        mAdapter =
            SelectAreaAdapter(R.layout.item_textview, mList) {
                // it is the tapped Area, and its code becomes the next screen's parent code. For
                // example, tapping a city on a type 1 screen opens a type 2 screen whose code and
                // city are that city's code, with province carried over.
                when (type) {
                    0 -> {
                        startActivity(
                            Intent(this@SelectAreaActivity, SelectAreaActivity::class.java)
                                .putExtra("code", it.code)
                                .putExtra("type", 1)
                                .putExtra("province", it.code)
                                .putExtra("provinceName", it.name)
                        )
                    }
                    1 -> {
                        startActivity(
                            Intent(this@SelectAreaActivity, SelectAreaActivity::class.java)
                                .putExtra("code", it.code)
                                .putExtra("type", 2)
                                .putExtra("city", it.code)
                                .putExtra("cityName", it.name)
                                .putExtra("province", province)
                                .putExtra("provinceName", provinceName)
                        )

                    }
                    2 -> {
                        startActivity(
                            Intent(this@SelectAreaActivity, SelectAreaActivity::class.java)
                                .putExtra("code", it.code)
                                .putExtra("type", 3)
                                .putExtra("area", it.code)
                                .putExtra("areaName", it.name)
                                .putExtra("city", city)
                                .putExtra("cityName", cityName)
                                .putExtra("province", province)
                                .putExtra("provinceName", provinceName)
                        )
                    }
                    // Town level ends the chain: with CLEAR_TOP, any screens above an existing
                    // InitCampusActivity in the task are removed, and finish drops this one.
                    3 -> {
                        startActivity(
                            Intent(this@SelectAreaActivity, InitCampusActivity::class.java).setFlags(
                                Intent.FLAG_ACTIVITY_CLEAR_TOP
                            )
                                .putExtra("code", it.code)
                                .putExtra("type", 3)
                                .putExtra("zhen", it.code)
                                .putExtra("zhenName", it.name)
                                .putExtra("area", area)
                                .putExtra("areaName", areaName)
                                .putExtra("city", city)
                                .putExtra("cityName", cityName)
                                .putExtra("province", province)
                                .putExtra("provinceName", provinceName)
                        )
                        finish()
                    }
                }
            }
        rv.layoutManager = LinearLayoutManager(this)
        rv.addItemDecoration(RecycleViewDivider(this, LinearLayoutManager.VERTICAL))
        rv.adapter = mAdapter
    }

    override fun initData() {
        getArea(code)
    }

    // Clears and refills the shared list, then redraws every row.
    private fun setAreaList(mList: List<Area>) {
        this.mList.clear()
        this.mList.addAll(mList)
        mAdapter.notifyDataSetChanged()
    }

    // Posts code as pcode; on success, the result goes to setAreaList.
    private fun getArea(code: String) {
        rxRequest(
            DataRepository.getInstance().service.getArea(
                DataRepository.getInstance().generalRequestBody(
                    "pcode" to code
                )
            ), { setAreaList(it) }, this
        )
    }
}
