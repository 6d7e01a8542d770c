/*
 * Reads type, info_id and url from the intent, loads the url into the web view, and asks the
 * presenter for the counts. setDetail writes those counts into the two labels according to type.
 * Both labels pass type and info_id on, so the list screen queries the same item.
 */
package com.fendaria.edu.principal.business.classfunction

import android.annotation.SuppressLint
import android.content.Intent
import com.fendaria.edu.library.base.BaseMvpActivity
import com.fendaria.edu.library.extension.clearWebView
import com.fendaria.edu.library.extension.initWebView
import com.fendaria.edu.principal.R
import com.fendaria.edu.principal.domain.ClassFunctionDetail
import com.fendaria.edu.principal.domain.ClassFunctionDetailStudentInfo
import kotlinx.android.synthetic.main.activity_class_funtion_detail.*

/**
 * An item's page (url) with its counts below: who has read, voted or signed up, and who has not.
 * Each count opens ClassFuntionDetailListActivity with status 0 (done) or 1 (not done).
 */
class ClassFuntionDetailActivity : BaseMvpActivity<ClassFuntionDetailContract.ClassFuntionDetailView, ClassFuntionDetailPresenterImpl>(),
    ClassFuntionDetailContract.ClassFuntionDetailView {

    // type: 2 notice, 7 activity, 8 vote, 11 nursery news, 12 class news
    var type = -1
    // An empty string when the intent has no info_id, and it is passed on to the presenter and
    // list screen that way.
    var info_id = ""

    override fun initPresenter(): ClassFuntionDetailPresenterImpl = ClassFuntionDetailPresenterImpl()

    override fun getContentViewId(): Int = R.layout.activity_class_funtion_detail

    @SuppressLint("SetJavaScriptEnabled")
    override fun initView() {
        type = intent.getIntExtra("type", -1)
        info_id = intent.getStringExtra("info_id") ?: ""
        // Any type outside these five sets no title here.
        when (type) {
            2 -> setToolBarCenterTitle("公告详情")
            7 -> setToolBarCenterTitle("活动详情")
            8 -> setToolBarCenterTitle("投票详情")
            11 -> setToolBarCenterTitle("校园风采")
            12 -> setToolBarCenterTitle("班级风采")
        }
        // Prepared before loadUrl so the first page load already uses it.
        initWebView(webview)
        webview.loadUrl(intent.getStringExtra("url") ?: "")
        tv_done.setOnClickListener { openList(0) }
        tv_not_done.setOnClickListener { openList(1) }
    }

    override fun initData() {
        mPresenter?.getDetail(type, info_id)
    }

    private fun openList(status: Int) {
        startActivity(Intent(this, ClassFuntionDetailListActivity::class.java)
            .putExtra("type", type)
            .putExtra("status", status)
            .putExtra("info_id", info_id))
    }

    override fun setDetail(bean: ClassFunctionDetail) {
        // 8 shows votes, 7 shows sign-ups, and every other type shows read counts. For example, a
        // vote with 12 and 3 shows "已投票 12" and "未投票 3".
        when (type) {
            8 -> {
                tv_done.text = "已投票 ${bean.alreadyVoteNum}"
                tv_not_done.text = "未投票 ${bean.unVoteNum}"
            }
            7 -> {
                tv_done.text = "已报名 ${bean.alreadyActivedNum}"
                tv_not_done.text = "未报名 ${bean.unActivedNum}"
            }
            else -> {
                tv_done.text = "已读 ${bean.alreadyReadNum}"
                tv_not_done.text = "未读 ${bean.unReadNum}"
            }
        }
    }

    // Part of the shared contract; this screen shows only the counts and ignores student lists.
    override fun setList(list: MutableList<ClassFunctionDetailStudentInfo>) {
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cleared after the activity is destroyed, so the web view holds no page past this screen.
        clearWebView(webview)
    }
}
