/*
 * One screen serves two news lists, chosen by the integer "type" extra: 11 for campus news and 12
 * for class news of class_id. The type sets the title, whether the profile icon is shown, and
 * which presenter call loadData makes. The presenter sends results back through setList, which
 * refills mList in place and refreshes the adapter. initData, swipe-to-refresh and onNewIntent all
 * go through loadData. The publish, drafts and item-click actions pass type, along with class_id
 * or the item's details, on to the next screen.
 */
package com.fendaria.edu.principal.business.style

import android.content.Intent
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.fendaria.edu.library.base.BaseMvpActivity
import com.fendaria.edu.principal.R
import com.fendaria.edu.principal.business.classfunction.ClassFunctionAdapter
import com.fendaria.edu.principal.business.classfunction.ClassFuntionDetailActivity
import com.fendaria.edu.principal.business.drafts.DraftsActivity
import com.fendaria.edu.principal.business.editor.EditorActivity
import com.fendaria.edu.principal.domain.ClassFunction
import kotlinx.android.synthetic.main.activity_style.*

class StyleActivity : BaseMvpActivity<StyleContract.StyleView, StylePresenterImpl>(), StyleContract.StyleView {
    lateinit var mAdapter: ClassFunctionAdapter
    // -1 when the extra is missing; any value other than 11 or 12 leaves the title and icon
    // unchanged and makes loadData do nothing.
    var type: Int = -1
    var class_id: String? = ""

    override fun initPresenter(): StylePresenterImpl = StylePresenterImpl()

    override fun getContentViewId(): Int {
        return R.layout.activity_style
    }

    override fun initView() {
        type = intent.getIntExtra("type", -1)
        class_id = intent.getStringExtra("class_id")
        // The editor always gets info_id "0", unlike item clicks, which send the item's own
        // infoId.
        setToolBarRightText("发布") {
            startActivity(Intent(this, EditorActivity::class.java)
                    .putExtra("type", type)
                    .putExtra("class_id", class_id)
                    .putExtra("info_id", "0")
            )
        }
        when (type) {
            11 -> {
                iv_profile.visibility = View.VISIBLE
                setToolBarCenterTitle("校园风采")
            }
            12 -> {
                iv_profile.visibility = View.GONE
                setToolBarCenterTitle("班级风采")
            }
        }
        // mList is handed over here and later refilled in place by setList, which then calls
        // notifyDataSetChanged instead of creating a new adapter.
        mAdapter = ClassFunctionAdapter(R.layout.item_class_funtion, mList) {
            startActivity(Intent(this, ClassFuntionDetailActivity::class.java)
                    .putExtra("type", type)
                    .putExtra("url", it.detailAddr)
                    .putExtra("info_id", it.infoId)
            )
        }
        // The spinner is stopped again in setList or in showError.
        srl.setColorSchemeResources(R.color.colorDefault)
        srl.setOnRefreshListener {
            loadData()
        }
        iv_profile.setOnClickListener {
            startActivity(Intent(this, SchoolProfileActivity::class.java))
        }
        rv.layoutManager = LinearLayoutManager(this)
        rv.adapter = mAdapter
        btn_drafts.setOnClickListener {
            startActivity(Intent(this, DraftsActivity::class.java)
                    .putExtra("type", type)
                    .putExtra("class_id", class_id)
            )
        }
    }

    override fun initData() {
        loadData()
    }

    // The reload uses the type and class_id read in initView; the new intent's extras are not read
    // here.
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        initData()
    }

    private fun loadData() {
        when (type) {
            11 -> {
                //园所风采-校园风采
                getMPresenter()?.getNurseryNewsList()
            }
            12 -> {
                //园所风采-班级风采
                getMPresenter()?.getClassNewsList(class_id!!)
            }
        }
    }

    // Declared below initView but initialized at construction, so it already exists when initView
    // hands it to the adapter; only its contents change later.
    val mList = mutableListOf<ClassFunction>()

    override fun setList(mList: List<ClassFunction>) {
        srl.isRefreshing = false
        // The list is cleared before adding, so each result replaces the old rows rather than
        // adding to them.
        this.mList.clear()
        this.mList.addAll(mList)
        mAdapter.notifyDataSetChanged()
        // Replays the RecyclerView's layout animation for the new rows.
        rv.scheduleLayoutAnimation()
    }

    override fun showError(error: String) {
        super.showError(error)
        // The refresh spinner is also stopped on error, so a failed load does not leave it
        // spinning.
        srl.isRefreshing = false
    }
}
