/*
 * Shows the user's profile summary and opens the detailed info screen or logs out. On each resume,
 * and on each SelectCampuEvent whose isSuc is true, it asks MinePresenterImpl to fetch MineInfo,
 * which comes back through setMineInfo. Tapping the exit card asks the presenter to log out on the
 * server, and the presenter's success callback calls logout here, which hands off to App.login.
 * Any error reported through showError also ends in logout. The fragment listens on the default
 * EventBus from onActivityCreated until onDestroy.
 */
package com.fendaria.edu.principal.business.mine

import android.app.ActivityOptions
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.cardview.widget.CardView

import com.blankj.utilcode.utils.BarUtils
import com.fendaria.edu.library.base.BaseMvpFragment
import com.fendaria.edu.library.extension.displayCircleImage
import com.fendaria.edu.principal.R
import com.fendaria.edu.principal.app.App
import com.fendaria.edu.principal.domain.MineInfo
import com.fendaria.edu.principal.event.SelectCampuEvent

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MineFragment : BaseMvpFragment<MineContract.IMineView, MinePresenterImpl>(), MineContract.IMineView {
    override fun getContentViewId(): Int = R.layout.fragment_mine

    override fun initPresenter(): MinePresenterImpl = MinePresenterImpl()

    override fun initView(savedInstanceState: Bundle?, view: View) {
        // From Lollipop on, the title's top margin is set to the status bar height, so the title
        // starts below the bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val lp = rootView.findViewById<TextView>(R.id.tv_title).layoutParams as RelativeLayout.LayoutParams;
            lp.topMargin = BarUtils.getStatusBarHeight(activity);
            rootView.findViewById<TextView>(R.id.tv_title).layoutParams = lp;
        }

        rootView.findViewById<CardView>(R.id.cv_exit).setOnClickListener{
            mPresenter?.logout()
        }

        // The avatar and the profile row both open the same screen.
        rootView.findViewById<ImageView>(R.id.iv_face).setOnClickListener {
            intentMyInfoActivity()
        }

        rootView.findViewById<LinearLayout>(R.id.ll_my_profile).setOnClickListener {
            intentMyInfoActivity()
        }
    }

    private fun intentMyInfoActivity() {
        // On Lollipop and above, the avatar is passed as a shared element named by
        // face_transition, so the image animates into MyInfoActivity; older versions start that
        // activity with no transition.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val options = ActivityOptions.makeSceneTransitionAnimation(activity, rootView.findViewById<ImageView>(R.id.iv_face), getString(R.string.face_transition))
            activity?.startActivity(Intent(activity, MyInfoActivity::class.java), options.toBundle())
        } else {
            startActivity(Intent(context, MyInfoActivity::class.java))
        }
    }

    override fun initData() {

    }

    override fun onResume() {
        super.onResume()
        // Reloading on every resume refreshes the info whenever the user comes back to this
        // fragment, for example after editing a field.
        mPresenter?.getMineInfo()
    }

    override fun setMineInfo(mineInfo: MineInfo) {
        rootView.findViewById<TextView>(R.id.tv_profile).text = mineInfo.slogan
        rootView.findViewById<TextView>(R.id.tv_name).text = mineInfo.nickName

        displayCircleImage(context, mineInfo.image, rootView.findViewById(R.id.iv_face))
    }

    override fun showError(error: String) {
        // After the base handling, every error reported to this view logs the user out, including
        // a failed info fetch.
        super.showError(error)
        logout()
    }

    /**
     * Reached both after a successful server logout and from showError; the cast requires the
     * application to be App.
     */
    override fun logout() {
        (activity?.application as App).login(activity, "")
    }

    /**
     * Only an event whose isSuc is true triggers a reload; other events are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSucEvent(event: SelectCampuEvent) {
        if(event.isSuc) {
            mPresenter?.getMineInfo()
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // This pairs with the unregister in onDestroy, so onSucEvent stops receiving events once
        // the fragment is destroyed.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }
}
