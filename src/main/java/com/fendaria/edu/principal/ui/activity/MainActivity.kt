/*
 * Hosts five tab fragments in the R.id.fl container and switches among them when a BottomRadioView
 * in ll_bottom_bar is tapped. Only the first tab is added at start. The others are added on their
 * first selection and after that are only shown or hidden, so each keeps its state. Tapping the
 * tab already shown, or switching to tab 3, re-runs that fragment's initData. The activity also
 * reports the JPush registration ID with the Android ID through the presenter, asks for
 * permissions, deletes the WebView databases on each start, and needs two back presses to close.
 */
package com.fendaria.edu.principal.ui.activity

import android.Manifest
import android.text.TextUtils
import android.view.KeyEvent
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import cn.jpush.android.api.JPushInterface
import com.blankj.utilcode.utils.DeviceUtils
import com.fendaria.edu.library.base.BaseFragment
import com.fendaria.edu.library.base.BaseMvpActivity
import com.fendaria.edu.library.extension.hideStatusBar
import com.fendaria.edu.library.extension.statusBarDark
import com.fendaria.edu.library.extension.statusBarLight
import com.fendaria.edu.library.ui.BottomRadioView
import com.fendaria.edu.principal.R
import com.fendaria.edu.principal.business.address.AddressFragment
import com.fendaria.edu.principal.business.common.SelectClassFragment
import com.fendaria.edu.principal.business.index.IndexFragment
import com.fendaria.edu.principal.business.message.MessageFragment
import com.fendaria.edu.principal.business.mine.MineFragment
import com.fendaria.edu.principal.contract.MainContract
import com.fendaria.edu.principal.presenter.MainPresenterImpl
import kotlinx.android.synthetic.main.activity_main.*

class MainActivity : BaseMvpActivity<MainContract.MainView, MainPresenterImpl>(), MainContract.MainView {
    // Index of the shown tab in both fragmentList and ll_bottom_bar. It starts at 0 to match the
    // fragment added in initView.
    private var currentItem: Int = 0
    // Time in milliseconds of the last back press that did not exit. 0 means there has been no
    // press yet.
    private var start: Long = 0
    // Fragment 集合
    private val fragmentList = ArrayList<Fragment>()

    override fun initPresenter(): MainPresenterImpl = MainPresenterImpl()

    override fun getContentViewId(): Int = R.layout.activity_main

    override fun isShowToolbar(): Boolean = false

    override fun setContentViewBefore() {
        // 隐藏状态栏
        hideStatusBar()
        statusBarDark()
    }
    override fun initView() {
        // The list must be filled before fragmentList[0] is read. The other tabs are added later,
        // on first selection, in showHideFragment. Tabs the fragment manager restored after a
        // recreation are removed, so only fragmentList's tabs are shown.
        initFragments()
        supportFragmentManager.beginTransaction()
                .apply { supportFragmentManager.fragments.filter { it.id == R.id.fl }.forEach { remove(it) } }
                .add(R.id.fl,fragmentList[0])
                .commit()

        // The child index i is also the fragmentList index, so the bar's children must follow the
        // order in initFragments. A child that is not a BottomRadioView gets no listener but still
        // uses up an index.
        for (i in 0 until ll_bottom_bar.childCount) {
            val itemView = ll_bottom_bar.getChildAt(i)
            if (itemView is BottomRadioView) {
                itemView.setOnClickListener {
                    if (currentItem != i) {
                        // Tab 0 gets a dark status bar and tabs 1 to 4 get a light one.
                        if (i ==1 || i ==2 || i ==3 || i ==4) {
                            statusBarLight()
                        } else {
                            statusBarDark()
                        }
                        val dest = fragmentList[i]
                        // from has to be read before currentItem is overwritten below, or the
                        // wrong fragment would be hidden.
                        val from = fragmentList[currentItem]
                        showHideFragment(dest,from)
                        currentItem = i
                        val itemView = ll_bottom_bar.getChildAt(currentItem)
                        if (itemView is BottomRadioView) {
                            itemView.setItemSelected(true)
                        }
                        // Tab 3 reloads its data on every switch to it, while the other tabs
                        // reload only when tapped again while shown. Both paths cast the entry to
                        // BaseFragment, so each list entry must be one.
                        if (currentItem == 3) {
                            refreshDelegate(i)
                        }
                    } else {
                        refreshDelegate(i)
                    }

                }
            }
        }
        //极光推送注册
        val rid = JPushInterface.getRegistrationID(this)

        // If no registration ID is available yet, nothing is sent on this launch. If mPresenter is
        // null, the call is skipped.
        if (!TextUtils.isEmpty(rid)) {
            mPresenter?.setPushId(rid,DeviceUtils.getAndroidID(this))
        }

    }

    // All four permissions are asked for in one request with request code 100.
    override fun initData() {
        //申请存储、电话和相机权限
        ActivityCompat.requestPermissions( this, permissions, 100)
    }

    private val permissions = arrayOf(
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.READ_PHONE_STATE,
        Manifest.permission.CAMERA)

    // The order of these adds sets each tab's index: 0 home, 1 contacts, 2 moments, 3 messages, 4
    // mine.
    private fun initFragments() {
        fragmentList.add(IndexFragment())// 首页

        fragmentList.add(AddressFragment())// 通讯录

        fragmentList.add(SelectClassFragment.newInstance(6,"成长时光机",true))// 动态

        fragmentList.add(MessageFragment()) // 消息

        fragmentList.add(MineFragment())// 我的
    }

    /// 刷新指定位置的Fragment
    private fun refreshDelegate(index: Int) {
        (fragmentList[index] as BaseFragment).initData()
    }

    /**
     * 显示和隐藏切换
     * @param showFragment 要显示的Fragment
     * @param hideFragment 要隐藏的Fragment
     */
    private fun showHideFragment(showFragment: Fragment, hideFragment: Fragment) {
        val mTransaction = supportFragmentManager.beginTransaction()
        // 设置Fragment切换动画效果
        mTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)

        // The first selection adds the fragment, and later selections show the existing instance,
        // so each tab fragment is created once and stays attached while hidden.
        if (!showFragment.isAdded) {
            // 隐藏当前的Fragment，添加下一个到Activity中
            mTransaction.hide(hideFragment).add(R.id.fl, showFragment).commit()
        } else {
            // 隐藏当前的Fragment，显示下一个
            mTransaction.hide(hideFragment).show(showFragment).commit()
        }
    }

    // This runs on every onStart, not just once. A failure is only logged, so startup goes on.
    override fun onStart() {
        super.onStart()
        try {
            deleteDatabase("webview.db")
            deleteDatabase("webviewCache.db")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    // The first back press stores its time and shows a hint, and a second press within 2000 ms
    // finishes the activity. For example, presses at 10000 and 11500 differ by 1500, which exits.
    // Presses at 10000 and 13000 differ by 3000, so start becomes 13000 and the hint shows again.
    // start never goes back to 0. Back is always consumed, and other keys report false.
    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (start == 0L) {
                start = System.currentTimeMillis()
                Toast.makeText(this, "再按一次退出应用", Toast.LENGTH_SHORT).show()
            } else {
                val end = System.currentTimeMillis()
                if (end - start < 2000) {
                    finish()
                } else {
                    start = end
                    Toast.makeText(this, "再按一次退出应用", Toast.LENGTH_SHORT).show()
                }
            }
            return true
        }
        return false
    }
}
