/*
 * Runs a rich-text editing screen: HTML passed in the "content" extra is loaded into a RichEditor,
 * a bottom toolbar applies styles, and tapping the right toolbar text returns the editor's HTML as
 * the "font" extra with RESULT_OK. Each toolbar tap sends a command to the editor and then redraws
 * the matching icon. The editor's decoration callback reports the styles at the cursor, and these
 * drive the same icon methods, so the icons follow the text. The style flags are shared by both
 * paths. The color list must be filled before the adapter is built, and mBackDialog is assigned in
 * initView before any back tap can reach it.
 */
package com.fendaria.edu.principal.business.editor

import android.content.Intent
import android.graphics.Color
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.utils.KeyboardUtils
import com.blankj.utilcode.utils.SizeUtils
import com.fendaria.edu.library.app.Configurator
import com.fendaria.edu.library.app.XcCore
import com.fendaria.edu.library.base.BaseActivity
import com.fendaria.edu.library.extension.loge
import com.fendaria.edu.library.extension.statusBarLight
import com.fendaria.edu.library.listener.OnCommonDialogListener
import com.fendaria.edu.principal.R
import com.fendaria.edu.principal.domain.H5FontColor
import com.fendaria.edu.principal.ui.dialog.CommonDialog
import jp.wasabeef.richeditor.RichEditor
import kotlinx.android.synthetic.main.activity_editor_font.*
import org.jetbrains.anko.imageResource

class EditorFontActivity : BaseActivity() {

    lateinit var mBackDialog: CommonDialog

    var content: String = "";

    val mColorList = mutableListOf<H5FontColor>()

    lateinit var mColorAdapter: H5FontColorAdapter

    var  currentFontSize: String = "medium"

    /**
     * Values passed to setFontSize and compared in changeFontSize. Sizes parsed from "FONTSIZE:n"
     * decoration names are matched against them, and a size other than 5, 3 or 2 leaves the size
     * icons unchanged.
     */
    val fontSizeDa = 5

    val fontSizeZhong = 3

    val fontSizeXiao = 2

    /**
     * These flags mirror the selected state of the bold, italic and underline icons. The change
     * methods flip a flag before drawing, so callers set the opposite of the state they want
     * first.
     */
    var isSelectCuti = false

    var isSelectXieti = false

    var isSelectXiahuaxian = false

    /**
     * Only the first tap on center alignment also focuses the editor; later taps just align.
     */
    var isFirstClickJuZhong = true

    override fun getContentViewId(): Int {
        return R.layout.activity_editor_font
    }

    override fun initData() {
    }

    override fun isShowToolbar(): Boolean {
        return false;
    }

    override fun initView() {
        statusBarLight()

        toolbar.setNavigationIcon(XcCore.getConfigs(Configurator.ConfigKeys.TOOLBAR_BACK_RES) as Int)

        toolbar.setNavigationOnClickListener {
            if (!mBackDialog.isVisible) {
                mBackDialog.show(
                    supportFragmentManager,
                    "mBackDialog"
                )
            }
        }

        tv_toolbar_title.text = "添加文本"
        tv_toolbar_right.visibility = View.VISIBLE
        tv_toolbar_right.text = "完成"

        tv_toolbar_right.setOnClickListener {
            //完成
            KeyboardUtils.hideSoftInput(this)
             setResult(RESULT_OK,Intent().putExtra("font",et.html))
             finish()
        }

        // This HTML seeds the editor further down, once the editor's appearance and callbacks are
        // set up.
        content = intent.getStringExtra("content")


        mBackDialog = CommonDialog(
            content = "放弃编辑",
            leftStr = "放弃",
            mListener = object : OnCommonDialogListener {
                override fun onRightClick() {
                    finish()
                }

                override fun onLeftClick() {

                }
            }
        )

        // Show the bottom style bar only while the soft keyboard is open
        et.viewTreeObserver.addOnGlobalLayoutListener {
            // The keyboard is treated as open when the root is more than 200dp taller than the
            // editor. For example, with a root of 1920px, an editor of 1000px and 200dp equal to
            // 600px at density 3, the difference is 920 > 600, so the style bar shows.
            var rootView = et.rootView
            var keypadHeight = rootView.height - et.height
            if (keypadHeight > SizeUtils.dp2px(this@EditorFontActivity, 200F)) {
                ll_bottom.visibility = View.VISIBLE
            } else {
                ll_bottom.visibility = View.GONE

            }
        }


        et.setEditorFontSize(16)
        et.setEditorFontColor(Color.parseColor("#333333"))
        et.setPadding(10, 10, 10, 10)
        et.setPlaceholder("请输入文本")
        et.setInputEnabled(true)
        et.setBackgroundColor(Color.parseColor("#ffffff"))


        et.setOnDecorationChangeListener { text, types ->
            loge("text:$text")
            // All three style icons are reset first, so any style missing from this report ends up
            // unselected. Each reported type then turns its own icon back on.
            this@EditorFontActivity.clearBottomStyleStatus()

            for(type in types) {
                this@EditorFontActivity.changeBottomStatusByName(type!!)
            }
        }

        et.html = content

        iv_font_da.setOnClickListener {
            et.setFontSize(fontSizeDa)
            changeFontSize(fontSizeDa)
        }

        iv_font_zhong.setOnClickListener {
            et.setFontSize(fontSizeZhong)
            changeFontSize(fontSizeZhong)
        }

        iv_font_xiao.setOnClickListener {
            et.setFontSize(fontSizeXiao)
            changeFontSize(fontSizeXiao)
        }

        iv_cuti.setOnClickListener {
            et.setBold()
            changeBold()
        }

        iv_xieti.setOnClickListener {
            et.setItalic()
            changeItalic()
        }

        iv_xiahuaxian.setOnClickListener {
            et.setUnderline()
            changeUnderline()
        }

        iv_juzuo.setOnClickListener {
            et.setAlignLeft()
            changeAlign(0)
        }

        iv_juzhong.setOnClickListener {
            et.setAlignCenter()
            changeAlign(1)

            if(isFirstClickJuZhong) {
                et.focusEditor()
                isFirstClickJuZhong = false
            }
        }

        iv_juyou.setOnClickListener {
            et.setAlignRight()
            changeAlign(2)
        }

        iv_color.setOnClickListener {
            if(rl_color.visibility == View.GONE) {
                rl_color.visibility = View.VISIBLE
            } else {
                rl_color.visibility = View.GONE
            }
        }



        initColorList()

        // A tap on a color row goes through changeColorByColor, the same path used when the editor
        // reports a color.
        mColorAdapter = H5FontColorAdapter(R.layout.item_font_color, mColorList) { color -> changeColorByColor(color) }

        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = LinearLayoutManager.HORIZONTAL
        rv_color.layoutManager = layoutManager
        rv_color.adapter = mColorAdapter
    }

    /**
     * Color matching is an exact string comparison, so only list entries whose hex text equals the
     * chosen one become selected. For example, "#ffffff" would not match "#FFFFFF". The picker
     * panel is hidden after the change.
     */
    private fun changeColorByColor(color: H5FontColor) {
        et.setTextColor(Color.parseColor(color.color))
        iv_color.imageResource = color.imgRes
        mColorList.forEach {
            it.selected = it.color == color.color
        }
        mColorAdapter.notifyDataSetChanged()

        rl_color.visibility = View.GONE
    }

    /**
     * Works only when the HTML starts with a font-size span. It keeps everything from the first
     * ';' onward. For example, `<span style="font-size: large;">hi</span>` with currentFontSize
     * "medium" becomes `<span style="font-size: medium;">hi</span>`.
     */
    private fun replceFontSize() {


        var html = et.html

        if (html.indexOf("<span style=\"font-size:") == 0) {

            et.html = "<span style=\"font-size: " + currentFontSize + html.substring(html.indexOf(';'))
        }


    }

    override fun onClickBack() {
        if(!mBackDialog.isVisible) {
            mBackDialog.show(
                supportFragmentManager,
                "mBackDialog"
            )
        }
    }


    private fun initColorList() {

        // The first entry starts selected, matching the #333333 default text color given to the
        // editor in initView.
        mColorList.add(H5FontColor("#333333", true, R.mipmap.ic_h5_font_color_333))
        mColorList.add(H5FontColor("#666666", imgRes = R.mipmap.ic_h5_font_color_666))
        mColorList.add(H5FontColor("#FFFFFF", imgRes = R.mipmap.ic_h5_font_color_white))
        mColorList.add(H5FontColor("#AC1D10", imgRes = R.mipmap.ic_h5_font_color_red))
        mColorList.add(H5FontColor("#FFCD00", imgRes = R.mipmap.ic_h5_font_color_yellow))
        mColorList.add(H5FontColor("#4F81BD", imgRes = R.mipmap.ic_h5_font_color_blue))
        mColorList.add(H5FontColor("#00B050", imgRes = R.mipmap.ic_h5_font_color_green))

    }

    /**
     * Type 0 is left, 1 is center and 2 is right. Exactly one of the three icons shows as
     * selected, and any other value leaves them unchanged.
     */
    private fun changeAlign(type: Int) {

        when(type) {
            0 -> {
                iv_juzuo.imageResource = R.mipmap.ic_h5_font_juzuo_select
                iv_juzhong.imageResource = R.mipmap.ic_h5_font_juzhong
                iv_juyou.imageResource = R.mipmap.ic_h5_font_juyou
            }
            1 -> {
                iv_juzuo.imageResource = R.mipmap.ic_h5_font_juzuo
                iv_juzhong.imageResource = R.mipmap.ic_h5_font_juzhong_select
                iv_juyou.imageResource = R.mipmap.ic_h5_font_juyou
            }
            2 -> {
                iv_juzuo.imageResource = R.mipmap.ic_h5_font_juzuo
                iv_juzhong.imageResource = R.mipmap.ic_h5_font_juzhong
                iv_juyou.imageResource = R.mipmap.ic_h5_font_juyou_select
            }
        }

    }

    /**
     * The type is compared to the size constants rather than to the icon positions, so callers
     * pass the actual editor size.
     */
    private fun changeFontSize(type: Int) {
        if(type == fontSizeDa) {
            iv_font_da.imageResource = R.mipmap.ic_h5_font_da_select
            iv_font_zhong.imageResource = R.mipmap.ic_h5_font_zhong
            iv_font_xiao.imageResource = R.mipmap.ic_h5_font_xiao
        } else if(type == fontSizeZhong) {
            iv_font_da.imageResource = R.mipmap.ic_h5_font_da
            iv_font_zhong.imageResource = R.mipmap.ic_h5_font_zhong_select
            iv_font_xiao.imageResource = R.mipmap.ic_h5_font_xiao
        } else if(type == fontSizeXiao) {
            iv_font_da.imageResource = R.mipmap.ic_h5_font_da
            iv_font_zhong.imageResource = R.mipmap.ic_h5_font_zhong
            iv_font_xiao.imageResource = R.mipmap.ic_h5_font_xiao_select
        }

    }

    private fun changeBold() {
        isSelectCuti = !isSelectCuti
        iv_cuti.imageResource = if(isSelectCuti) R.mipmap.ic_h5_font_cuti_select else R.mipmap.ic_h5_font_cuti
    }

    private fun changeItalic() {
        isSelectXieti = !isSelectXieti
        iv_xieti.imageResource = if(isSelectXieti) R.mipmap.ic_h5_font_xieti_select else R.mipmap.ic_h5_font_xieti
    }

    private fun changeUnderline() {
        isSelectXiahuaxian = !isSelectXiahuaxian
        iv_xiahuaxian.imageResource = if(isSelectXiahuaxian) R.mipmap.ic_h5_font_xiahuaxian_select else R.mipmap.ic_h5_font_xiahuaxian
    }

    /**
     * Each flag is set to true before its toggle, so the toggle flips it to false and draws the
     * unselected icon. This runs regardless of the current state.
     */
    private fun clearBottomStyleStatus() {
        isSelectCuti = true
        changeBold()

        isSelectXieti = true
        changeItalic()

        isSelectXiahuaxian = true
        changeUnderline()
    }

    /**
     * Alignment and text styles are matched against the exact RichEditor.Type names. Color and
     * size arrive as prefixed names such as "COLOR:#AC1D10" or "FONTSIZE:3", and the part after
     * the first ':' is used.
     */
    private fun changeBottomStatusByName(name: String) {
        loge("changeBottomStatusByName：" + name)
        if(name == RichEditor.Type.JUSTIFYLEFT.name) {
            changeAlign(0)
        } else if(name == RichEditor.Type.JUSTIFYCENTER.name) {
            changeAlign(1)
        } else if(name == RichEditor.Type.JUSTIFYRIGHT.name) {
            changeAlign(2)
        } else if(name == RichEditor.Type.BOLD.name) {
            // Setting the flag to false before toggling ensures the bold icon ends up selected,
            // even if the flag was already true.
            isSelectCuti = false
            changeBold()
        } else if(name == RichEditor.Type.ITALIC.name) {
            isSelectXieti = false
            changeItalic()
        } else if(name == RichEditor.Type.UNDERLINE.name) {
            isSelectXiahuaxian = false
            changeUnderline()
        } else if(name.indexOf("COLOR:") == 0) {

            //修改文字颜色

            mColorList.forEach {
                // For "COLOR:#AC1D10", the value "#AC1D10" matches the red entry.
                // changeColorByColor then reapplies that color, moves the selection and hides the
                // picker. A value not in the list changes nothing.
                var color = name.substring(name.indexOf(":") + 1)
                loge("当前颜色值：" + color)
                if(it.color == color) {
                    changeColorByColor(it)
                }
            }

        } else if(name.indexOf("FONTSIZE:") == 0) {

            //修改文字大小
            val fontSize = name.substring(name.indexOf(":") + 1).toInt()
            // For "FONTSIZE:3", the size is 3 and the middle size icon becomes selected. toInt
            // throws NumberFormatException when the suffix is not an integer.
            loge("当前字体大小：" + fontSize)
            changeFontSize(fontSize)
        }
    }
}
