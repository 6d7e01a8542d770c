/*
 * Shows the first-launch guide as a ViewPager. initView builds one full-page ImageView per
 * resource in imgs and hands the list to GuideAdapter. It also registers this activity as the page
 * listener, so btn_start appears only on the last page. Tapping btn_start stores FIRST_INSTALL as
 * false and replaces this screen with LoginActivity. imageViews must be filled by initView before
 * onPageSelected reads its size.
 */
package com.fendaria.edu.principal.ui.activity

import android.content.Intent
import android.view.View
import android.widget.ImageView

import androidx.viewpager.widget.ViewPager

import com.fendaria.edu.library.XcSp
import com.fendaria.edu.library.base.BaseActivity
import com.fendaria.edu.library.extension.statusBarLight
import com.fendaria.edu.library.util.SPUtil
import com.fendaria.edu.principal.R
import com.fendaria.edu.principal.ui.adatper.GuideAdapter
import kotlinx.android.synthetic.main.activity_guide.*

class GuideActivity : BaseActivity(), ViewPager.OnPageChangeListener {

    // Array order is page order, and the page for the last entry is the one that reveals
    // btn_start.
    private var imgs = intArrayOf(R.mipmap.img_guide_1, R.mipmap.img_guide_2, R.mipmap.img_guide_3)
    private lateinit var imageViews: ArrayList<ImageView>

    override fun isShowToolbar() = false

    override fun getContentViewId() = R.layout.activity_guide

    override fun initData() {
    }

    override fun initView() {
        statusBarLight(this)
        // All pages share this single LayoutParams instance.
        val mParams = ViewPager.LayoutParams()
        imageViews = arrayListOf()
        imgs.forEach {
            ImageView(this).apply {
                layoutParams = mParams
                setImageResource(it)
                // FIT_XY stretches each image to fill the page, ignoring its aspect ratio.
                scaleType = ImageView.ScaleType.FIT_XY
                imageViews.add(this)
            }
        }

        val adapter = GuideAdapter(imageViews)
        viewpager.adapter = adapter
        viewpager.addOnPageChangeListener(this)

        btn_start.setOnClickListener {
            SPUtil.instance.putBoolean(XcSp.FIRST_INSTALL, false)
            startActivity(Intent(this, LoginActivity::class.java))
            // Finishing removes the guide from the back stack, so pressing Back from login cannot
            // return here.
            finish()
        }
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    override fun onPageSelected(position: Int) {
        // With three images the button shows only at position 2. Swiping back to an earlier page
        // hides it again.
        if (position == imageViews.size - 1) {
            btn_start.visibility = View.VISIBLE
        } else {
            btn_start.visibility = View.GONE
        }
    }

    override fun onPageScrollStateChanged(state: Int) {
    }
}
