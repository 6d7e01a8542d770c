/*
 * Collects what is needed to create a nursery: a contact name, a nursery name, a street address
 * and a province/city/area/town choice. Focus listeners swap underline drawables, and text
 * watchers recheck whether the commit button may be enabled after each edit. The region arrives
 * either as intent extras through onNewIntent or as an AreaEvent on EventBus after
 * SelectAreaActivity is opened. Submitting calls the presenter's createNursery. Its success
 * callback stores the returned token and user id, then opens InitGradeActivity.
 */
package com.fendaria.edu.principal.business.init

import android.annotation.SuppressLint
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Toast
import com.fendaria.edu.library.XcSp
import com.fendaria.edu.library.base.BaseMvpActivity
import com.fendaria.edu.library.extension.loge
import com.fendaria.edu.library.extension.statusBarDark
import com.fendaria.edu.library.util.SPUtil
import com.fendaria.edu.principal.R
import com.fendaria.edu.principal.domain.SignInInfo
import com.fendaria.edu.principal.event.AreaEvent
import kotlinx.android.synthetic.main.activity_init_campus.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class InitCampusActivity : BaseMvpActivity<InitContract.InitView, InitPresenterImpl>(), InitContract.InitView {
    override fun initPresenter(): InitPresenterImpl {
        return InitPresenterImpl()
    }

    /**
     * Region codes and display names. The codes go to createNursery and the names are joined for
     * the address label. They start empty and become null only when onNewIntent reads a missing
     * extra or an event carries null.
     */
    var provinceName: String? = ""
    var province: String? = ""
    var cityName: String? = ""
    var city: String? = ""
    var areaName: String? = ""
    var area: String? = ""
    var zhenName: String? = ""
    var zhen: String? = ""

    override fun isShowToolbar(): Boolean {
        return false
    }

    override fun getContentViewId(): Int {
        return R.layout.activity_init_campus
    }

    override fun initData() {

    }

    override fun initView() {
        statusBarDark(this)

        // Each input row highlights its container while its text field has focus and greys it when
        // focus leaves.
        et_name.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
            ll_name.changeBg(hasFocus)

        }
        et_nursey_name.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
            ll_nursey_name.changeBg(hasFocus)
        }
        et_address.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
            ll_address.changeBg(hasFocus)
        }
        // The address row is its own focus target, so the listener recolours the view it receives.
        ll_nursey_address.onFocusChangeListener = View.OnFocusChangeListener { view, hasFocus ->
            view.changeBg(hasFocus)
        }

        // Only these three text fields are watched; the region label is rechecked in onNewIntent
        // instead.
        et_name.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                checkBtnCommitEnabled()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
        et_address.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                checkBtnCommitEnabled()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
        et_nursey_name.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                checkBtnCommitEnabled()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
        btn_commit.setOnClickListener {
            // This guards the !! operators below. An empty code passes, because only null is
            // rejected.
            if (province == null || city == null || area == null || zhen == null) {
                Toast.makeText(this, "请选择省市区", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            // Arguments go in order: nursery name, the four region codes, street address, contact
            // name from et_name, and the mobile read from the stored USER_PHONE.
            mPresenter?.createNursery(et_nursey_name.text.toString()
                    , province!!, city!!, area!!, zhen!!
                    , et_address.text.toString()
                    , et_name.text.toString()
                    , SPUtil.getInstance().getString(XcSp.USER_PHONE))
        }
        ll_nursey_address.setOnClickListener {
            // Opens the region picker at its top level with code "0" and type 0; the choice comes
            // back through onNewIntent or onSucEvent.
            startActivity(Intent(this, SelectAreaActivity::class.java).putExtra("code", "0").putExtra("type", 0))
        }
        // Registration lets onSucEvent receive AreaEvent posts. It is paired with the unregister
        // in onDestroy.
        EventBus.getDefault().register(this)
    }

    private fun View.changeBg(hasFocus: Boolean) {
        if (hasFocus) {
            setBackgroundResource(R.drawable.bg_bottom_line_primary)
        } else {
            setBackgroundResource(R.drawable.bg_bottom_line_gray)
        }
    }

    /**
     * The button is enabled only when all four fields are non-empty. For example, a filled form
     * with no region chosen yet leaves the label empty, so the button stays disabled.
     */
    private fun checkBtnCommitEnabled() {
        val nameFilled = et_name.text.toString().isNotEmpty()
        val nurseyNameFilled = et_nursey_name.text.toString().isNotEmpty()
        val nurseyAddressFilled = tv_nursey_address.text.toString().isNotEmpty()
        val addressFilled = et_address.text.toString().isNotEmpty()
        if (nameFilled && nurseyNameFilled && nurseyAddressFilled && addressFilled) {
            btn_commit.isEnabled = true
        } else {
            btn_commit.isEnabled = false
        }
    }

    /**
     * Runs on the main thread and copies all eight region values. It does not update
     * tv_nursey_address or recheck the button.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSucEvent(event: AreaEvent) {
        loge("event:" + event.toString())
        provinceName = event.provinceName

        province = event.province

        cityName = event.cityName

        city = event.city

        areaName = event.areaName

        area = event.area

        zhenName = event.zhenName

        zhen = event.zhen
    }

    /**
     * Handles an Intent delivered to this existing instance and overwrites all eight region
     * fields, using null for any absent extra.
     */
    @SuppressLint("SetTextI18n")
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)

        provinceName = intent?.getStringExtra("provinceName")

        province = intent?.getStringExtra("province")

        cityName = intent?.getStringExtra("cityName")

        city = intent?.getStringExtra("city")

        areaName = intent?.getStringExtra("areaName")

        area = intent?.getStringExtra("area")

        zhenName = intent?.getStringExtra("zhenName")

        zhen = intent?.getStringExtra("zhen")
        // Names are joined with no separator, so the names "A", "B", "C" and "D" show as "ABCD".
        tv_nursey_address.text = provinceName + cityName + areaName + zhenName
        checkBtnCommitEnabled()
    }

    override fun initNurserySuc(mSignInInfo: SignInInfo) {
        // The token and user id are saved before the next screen starts. This activity stays on
        // the back stack.
        SPUtil.getInstance().putString(XcSp.TOKEN, mSignInInfo.token)
        SPUtil.getInstance().putString(XcSp.USER_ID, mSignInInfo.uid)
        startActivity(Intent(this, InitGradeActivity::class.java))
    }

    override fun initGradeSuc() {

    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregistering matches the register in initView.
        EventBus.getDefault().unregister(this)
    }
}
