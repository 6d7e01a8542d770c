package com.fendaria.edu.principal.business.checkin

import com.fendaria.edu.library.base.BaseActivity
import com.fendaria.edu.principal.R

class CheckInTeacherActivity : BaseActivity() {
    override fun getContentViewId(): Int = R.layout.activity_check_in_teacher

    override fun initView() {
        setToolBarCenterTitle("日常考勤")
        // Added only once: a recreated screen keeps the fragment the fragment manager restored.
        if (supportFragmentManager.findFragmentById(R.id.fl) == null) {
            supportFragmentManager.beginTransaction().add(R.id.fl,CheckInFragment.newInstance(0,"")).commit()
        }
    }

    override fun initData() {

    }
}
