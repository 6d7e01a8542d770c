/*
 * Reads type and title from the launching intent, shows the title in the toolbar, and adds a
 * SelectClassFragment built from both into the fl container.
 */
package com.fendaria.edu.principal.business.common

import com.fendaria.edu.library.base.BaseActivity
import com.fendaria.edu.principal.R

class SelectClassActivity : BaseActivity() {

    private var type = -1
    private var title: String = ""

    override fun getContentViewId() = R.layout.activity_select_class

    override fun initView() {
        type = intent.getIntExtra("type", -1)
        // The title extra is required; if it is missing, !! throws.
        title = intent.getStringExtra("title")!!
        setToolBarCenterTitle(title)
        val fragment = SelectClassFragment.newInstance(type, title)
        supportFragmentManager.beginTransaction().add(R.id.fl, fragment).commit()
    }

    override fun initData() {
    }
}
