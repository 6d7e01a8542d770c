/*
 * Builds the principal's home screen: a four-column grid of feature tiles that open other screens,
 * a header with the campus name and a time-of-day greeting, and a check-in notice panel. initView
 * sets up the views and the grid, and initData then asks the presenter for the home data using the
 * campus id kept in SPUtil. The presenter answers through setIndexData or showError, and both stop
 * the pull-to-refresh spinner. setIndexData writes the returned ids, token and campus fields back
 * to SPUtil, so later requests use the campus id the server returned. The fragment is registered
 * on EventBus while alive, and a successful CampusPickedEvent reloads the data.
 */
package com.fendaria.edu.principal.business.index

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.blankj.utilcode.utils.BarUtils
import com.tbruyelle.rxpermissions2.RxPermissions
import com.fendaria.edu.library.XcSp
import com.fendaria.edu.library.base.BaseMvpFragment
import com.fendaria.edu.library.extension.loge
import com.fendaria.edu.library.extension.toast
import com.fendaria.edu.library.ui.NoScrollRecyclerview
import com.fendaria.edu.library.util.SPUtil
import com.fendaria.edu.principal.R
import com.fendaria.edu.principal.business.campusdata.CampusDataActivity
import com.fendaria.edu.principal.business.campusmanage.CampusManageActivity
import com.fendaria.edu.principal.business.checkin.CheckInTeacherActivity
import com.fendaria.edu.principal.business.common.SelectClassActivity
import com.fendaria.edu.principal.business.cookbook.CookBookActivity
import com.fendaria.edu.principal.business.homework.HomeworkActivity
import com.fendaria.edu.principal.business.invitebinding.InviteBindingActivity
import com.fendaria.edu.principal.business.leaveapproval.LeaveApprovalActivity
import com.fendaria.edu.principal.business.medicineremind.MedicineRemindActivity
import com.fendaria.edu.principal.business.schoolvideo.SchoolVideoActivity
import com.fendaria.edu.principal.business.style.StyleActivity
import com.fendaria.edu.principal.domain.Index
import com.fendaria.edu.principal.domain.IndexFun
import com.fendaria.edu.principal.event.SelectCampuEvent
import com.fendaria.edu.principal.ui.adatper.IndexFunAdapter

import java.util.ArrayList
import java.util.Calendar

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class IndexFragment : BaseMvpFragment<IndexContract.IndexView, IndexPresenterImpl>(), IndexContract.IndexView {
    override fun initPresenter(): IndexPresenterImpl {
        return IndexPresenterImpl()
    }

    override fun getContentViewId(): Int {
        return R.layout.fragment_index
    }

    override fun initView(savedInstanceState: Bundle?, view: View) {
        // Adds the status bar height as top margin so the header sits below a translucent status
        // bar; the cast only holds while rv_top's parent is a LinearLayout, and reassigning
        // layoutParams makes the new margin take effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val params = rootView.findViewById<RelativeLayout>(R.id.rv_top)
                .layoutParams as LinearLayout.LayoutParams
            params.topMargin = BarUtils.getStatusBarHeight(activity)
            rootView.findViewById<RelativeLayout>(R.id.rv_top)
                .layoutParams = params
        }
        // Must be set before initFuns, because the tile 5 click reads this lateinit field and
        // would throw UninitializedPropertyAccessException if it were unset.
        rxPermissions = RxPermissions(activity!!)
        initFuns()
        rootView.findViewById<LinearLayout>(R.id.ll_check).setOnClickListener {
            startActivity(Intent(context, CheckInTeacherActivity::class.java))
        }
        // The spinner is cleared at once rather than when the reply arrives; setIndexData and
        // showError clear it again, so it never stays spinning.
        rootView.findViewById<SwipeRefreshLayout>(R.id.srl).setOnRefreshListener {
            rootView.findViewById<SwipeRefreshLayout>(R.id.srl).isRefreshing = false
            loge("srl 李华")
            requestData()
        }
        rootView.findViewById<SwipeRefreshLayout>(R.id.srl).setColorSchemeResources(R.color.colorDefault)

        //切换园区
        rootView.findViewById<TextView>(R.id.tv_switch).setOnClickListener {
            // Data is not reloaded here directly; a reload happens only when onSucEvent receives a
            // CampusPickedEvent with isSuc true.
            startActivity(Intent(activity, SelectCampusActivity::class.java))
        }


    }

    override fun initData() {
        requestData()
    }

    /**
     * Reads the campus id saved by the previous setIndexData, so each refresh follows the server's
     * last campusId; nothing is sent while mPresenter is null.
     */
    fun requestData() {
        mPresenter?.getIndexData(SPUtil.getInstance().getString(XcSp.CAMPUSID))
    }

    lateinit var rxPermissions: RxPermissions

    /**
     * Order of adds is the grid order; the third argument of each tile is one of 0 to 14, the same
     * numbers the click switch below handles.
     */
    val funcs: MutableList<IndexFun> = ArrayList()
    lateinit var mAdapter: IndexFunAdapter

    /**
     * CheckResult is suppressed because the Disposable returned by the permission subscribe is
     * dropped.
     */
    @SuppressLint("CheckResult")
    private fun initFuns() {
        funcs.add(IndexFun(R.mipmap.ic_home_campus_manage, "校园管理", 9))
        funcs.add(IndexFun(R.mipmap.ic_home_check_leave, "日常考勤", 2))
        funcs.add(IndexFun(R.mipmap.ic_home_leave_approval, "请假审批", 3))
        funcs.add(IndexFun(R.mipmap.ic_home_class_notice, "班级公告", 0))
        funcs.add(IndexFun(R.mipmap.ic_home_class_activity, "班级活动", 10))
        funcs.add(IndexFun(R.mipmap.ic_home_class_vote, "班级投票", 11))
        funcs.add(IndexFun(R.mipmap.ic_home_medicine_remind, "吃药提醒", 12))
        funcs.add(IndexFun(R.mipmap.ic_home_class_video, "校园视频", 13))
        funcs.add(IndexFun(R.mipmap.ic_home_beautiful_campus, "校园风采", 4))
        funcs.add(IndexFun(R.mipmap.ic_home_class_style, "班级风采", 1))
        funcs.add(IndexFun(R.mipmap.ic_home_baby_homework, "亲子作业", 8))
        funcs.add(IndexFun(R.mipmap.ic_home_class_lesson, "本周课程", 6))
        funcs.add(IndexFun(R.mipmap.ic_home_cook_book, "本周食谱", 7))
        funcs.add(IndexFun(R.mipmap.ic_home_invate_bind, "邀请绑定", 5))
        funcs.add(IndexFun(R.mipmap.ic_home_campus_data, "校园数据", 14))
        // The lambda switches on the Int the adapter passes; values outside 0 to 14 throw
        // IllegalArgumentException, so a new tile number needs its own case here.
        mAdapter = IndexFunAdapter(R.layout.item_index_fun, funcs) {
            when (it) {
                // SelectClassActivity serves several tiles, told apart by the "type" extra: 2, 12,
                // 3, 5, 7 and 8 in this switch.
                0 -> startActivity(Intent(context, SelectClassActivity::class.java).putExtra("type", 2).putExtra("title", "班级公告"))
                1 -> startActivity(Intent(context, SelectClassActivity::class.java).putExtra("type", 12).putExtra("title", "班级风采"))
                2 -> startActivity(Intent(context, SelectClassActivity::class.java).putExtra("type", 3).putExtra("title", "日常考勤"))
                3 -> startActivity(Intent(context, LeaveApprovalActivity::class.java).putExtra("title", "请假审批"))
                // An empty class_id is passed with type 11, unlike the class-based tiles that go
                // through SelectClassActivity first.
                4 -> startActivity(Intent(context, StyleActivity::class.java).putExtra("type", 11).putExtra("class_id", ""))
                5 -> {
                    // From Android 6.0 fine location is a runtime permission, so it is requested
                    // before opening; below that it is granted at install and the screen opens
                    // directly.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        rxPermissions.request(Manifest.permission.ACCESS_FINE_LOCATION).subscribe { t ->
                            if (t) {
                                startActivity(Intent(context, InviteBindingActivity::class.java))
                            } else {
                                // The denial toast uses context!!, which throws if the fragment
                                // has been detached by the time the permission result arrives.
                                context!!.toast("允许权限后才能分享")
                            }
                        }
                    } else {
                        startActivity(Intent(context, InviteBindingActivity::class.java))
                    }
                }
                6 -> startActivity(Intent(context, SelectClassActivity::class.java).putExtra("type", 5).putExtra("title", "本周课程"))
                7 -> startActivity(Intent(context, CookBookActivity::class.java))
                8 -> startActivity(Intent(context, HomeworkActivity::class.java))
                9 -> startActivity(Intent(context, CampusManageActivity::class.java))
                10 -> startActivity(Intent(context, SelectClassActivity::class.java).putExtra("type", 7).putExtra("title", "班级活动"))
                11 -> startActivity(Intent(context, SelectClassActivity::class.java).putExtra("type", 8).putExtra("title", "班级投票"))
                12 -> startActivity(Intent(context, MedicineRemindActivity::class.java).putExtra("type", 9).putExtra("title", "吃药提醒"))
                13 -> startActivity(Intent(activity, SchoolVideoActivity::class.java).putExtra("title", "校园视频"))
                14 -> startActivity(Intent(context, CampusDataActivity::class.java))
                else -> throw IllegalArgumentException("启动失败，请检查配置！")
            }
        }
        // With 4 columns the 15 tiles fill three rows of 4 and a last row of 3.
        rootView.findViewById<NoScrollRecyclerview>(R.id.rv).layoutManager = GridLayoutManager(context, 4)
        rootView.findViewById<NoScrollRecyclerview>(R.id.rv).adapter = mAdapter
    }

    @SuppressLint("SetTextI18n")
    override fun setIndexData(mIndex: Index) {
        rootView.findViewById<SwipeRefreshLayout>(R.id.srl).isRefreshing = false
        rootView.findViewById<TextView>(R.id.tv_campus_name).text = mIndex.campusName
        // uid and token are saved only when non-empty, so an empty value keeps the stored one; if
        // either was saved, one SelectCampuEvent(true) is posted.
        var flag = false
        if (mIndex.uid.isNotEmpty()) {
            flag = true
            SPUtil.getInstance().putString(XcSp.USER_ID, mIndex.uid)
        }
        if (mIndex.token.isNotEmpty()) {
            flag = true
            SPUtil.getInstance().putString(XcSp.TOKEN, mIndex.token)
        }
        if (flag)
            EventBus.getDefault().post(SelectCampuEvent(true))
        // Unlike uid and token, these fields are written even when empty, overwriting what was
        // stored.
        SPUtil.getInstance().putString(XcSp.CAMPUSID, mIndex.campusId)
        SPUtil.getInstance().putString("campusName", mIndex.campusName)
        SPUtil.getInstance().putString(XcSp.CAMPUS_HOME_URL, mIndex.campusHomeUrl)
        SPUtil.getInstance().putString("inviteBindUrl", mIndex.inviteBindUrl)
        SPUtil.getInstance().putString("teacher_name", mIndex.name)

        // HOUR_OF_DAY is 0 to 23, so one of the five ranges always matches; for example 13 gives
        // the noon greeting and 18 the evening one.
        val hour = Calendar.getInstance()[Calendar.HOUR_OF_DAY]
        val timeString =
            when (hour) {
                in 0..4 -> {
                    "凌晨了，早点休息"
                }

                in 5..11 -> {
                    "早上好"
                }

                in 12..13 -> {
                    "中午好"
                }

                in 14..17 -> {
                    "下午好"
                }

                in 18..23 -> {
                    "晚上好"
                }

                else -> {
                    "错误数据"
                }
            }
        // Text is the teacher's name, a fixed suffix, then the greeting picked above.
        rootView.findViewById<TextView>(R.id.tv_greed).text = mIndex.name + "老师，" + timeString

        // Only the first notice is shown; any further entries are ignored.
        if (mIndex.noticeData.isNotEmpty()) {
            val data = mIndex.noticeData[0]
            // An unusual check-in shows one sentence with teacher name, status and time, and hides
            // the summary grid.
            if (data.checkInType == "LEADER_TEACHER_CHECK_IN_UNUSUAL") {//异常
                rootView.findViewById<LinearLayout>(R.id.ll_check).visibility = View.VISIBLE
                rootView.findViewById<ImageView>(R.id.iv_check_tip).setImageResource(R.mipmap.ic_check_tip_yichang)
                rootView.findViewById<TextView>(R.id.tv_abnormal).text = data.teacherName + "老师今日" + data.signStatus + "，考勤时间为" + data.signTime
                rootView.findViewById<TextView>(R.id.tv_abnormal).visibility = View.VISIBLE
                rootView.findViewById<ConstraintLayout>(R.id.cl_normal).visibility = View.GONE
            } else if (data.checkInType == "LEADER_TEACHER_CHECK_IN_COUNT") {//考勤汇总
                // The count summary fills the six counters and hides the single-sentence text, the
                // reverse of the branch above.
                rootView.findViewById<LinearLayout>(R.id.ll_check).visibility = View.VISIBLE
                rootView.findViewById<ImageView>(R.id.iv_check_tip).setImageResource(R.mipmap.ic_check_tip_huizong)
                rootView.findViewById<TextView>(R.id.tv1).text = "应到：" + data.total + "人"
                rootView.findViewById<TextView>(R.id.tv2).text = "出勤：" + data.attend + "人"
                rootView.findViewById<TextView>(R.id.tv3).text = "缺勤：" + data.absent + "人"
                rootView.findViewById<TextView>(R.id.tv4).text = "迟到：" + data.late + "人"
                rootView.findViewById<TextView>(R.id.tv5).text = "早退：" + data.early + "人"
                rootView.findViewById<TextView>(R.id.tv6).text = "请假：" + data.leave + "人"
                rootView.findViewById<TextView>(R.id.tv_abnormal).visibility = View.GONE
                rootView.findViewById<ConstraintLayout>(R.id.cl_normal).visibility = View.VISIBLE
            }

        } else {
            // No notices hides the whole check-in panel, which also removes its click target.
            rootView.findViewById<LinearLayout>(R.id.ll_check).visibility = View.GONE
        }
    }

    /**
     * The base class handles the error first, then the spinner is stopped so a failed refresh does
     * not keep spinning.
     */
    override fun showError(error: String) {
        super.showError(error)
        rootView.findViewById<SwipeRefreshLayout>(R.id.srl).isRefreshing = false
    }

    /**
     * MAIN thread mode lets requestData and the view updates it leads to run on the UI thread;
     * events with isSuc false are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSucEvent(event: CampusPickedEvent) {
        if (event.isSuc) {
            requestData()
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // EventBus requires at least one @Subscribe method, here onSucEvent, or register throws;
        // this registration is paired with unregister in onDestroy.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregistering stops events from reaching a destroyed fragment whose views may be gone.
        EventBus.getDefault().unregister(this)
    }
}
