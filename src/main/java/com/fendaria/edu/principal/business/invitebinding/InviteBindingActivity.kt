/*
 * Shows an invite page in a WebView and lets the user share that page's link to WEIXIN friends or
 * the WEIXIN circle through the Umeng share API. initView reads the stored invite URL from SPUtil,
 * loads it, and wires the toolbar's share text to showDialog. Each of the two options in the
 * bottom sheet calls share with one of the type constants, and that constant picks the platform.
 * The url field is read once in initView and used both for the WebView load and the shared link,
 * so the shared page is the one on screen. onDestroy clears the WebView.
 */
package com.fendaria.edu.principal.business.invitebinding

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.webkit.WebView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import com.google.android.material.bottomsheet.BottomSheetDialog
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb
import com.fendaria.edu.library.base.BaseActivity
import com.fendaria.edu.library.extension.clearWebView
import com.fendaria.edu.library.extension.initWebView
import com.fendaria.edu.library.util.SPUtil
import com.fendaria.edu.principal.R

class InviteBindingActivity : BaseActivity() {
    override fun getContentViewId(): Int {
        return R.layout.activity_invite_binding
    }
    /**
     * Type codes passed to share; share treats any value other than SHARED_TYPE_WEIXIN_FRIENDS as
     * the circle.
     */
    val SHARED_TYPE_WEIXIN_FRIENDS = 1
    val SHARED_TYPE_WEIXIN_CIRCLE = 2
     var url = ""
    private var dialog : BottomSheetDialog? = null
    private var type = 0
    override fun initView() {
        setToolBarCenterTitle("邀请绑定")
        // Read before the page loads, so that later shares send the same link the WebView shows.
        url = SPUtil.getInstance().getString("inviteBindUrl")
        setToolBarRightText("分享", View.OnClickListener {
            showDialog()
        })
        val webview = findViewById<WebView>(R.id.webview)
        initWebView(webview)
        findViewById<WebView>(R.id.webview).loadUrl(url)
    }

    override fun onDestroy() {
        super.onDestroy()
        val webview = findViewById<WebView>(R.id.webview)
        clearWebView(webview)
    }

    override fun initData() {
    }
    private fun showDialog() {
        // The sheet is built only on the first tap and kept in the dialog field; later taps just
        // show the existing sheet again.
        if (dialog == null) {
            dialog = BottomSheetDialog(this)
            val dialogView = LayoutInflater.from(this).inflate(R.layout.bottom_sheet_dialog_invite_binding, null)
            val weixin = dialogView.findViewById<LinearLayout>(R.id.ll_wexin)
            val pengyouquan = dialogView.findViewById<LinearLayout>(R.id.ll_pengyouquan)
            val tvCancel = dialogView.findViewById<TextView>(R.id.tv_dismiss)
            // Both share options start the share, record the chosen type, then close the sheet;
            // cancel only closes it.
            weixin.setOnClickListener {
                share(SHARED_TYPE_WEIXIN_FRIENDS)
                type = SHARED_TYPE_WEIXIN_FRIENDS
                dialog?.dismiss()
            }
            pengyouquan.setOnClickListener {
                share(SHARED_TYPE_WEIXIN_CIRCLE)
                type = SHARED_TYPE_WEIXIN_CIRCLE
                dialog?.dismiss()
            }
            tvCancel.setOnClickListener {
                dialog?.dismiss()
            }
            dialog?.setContentView(dialogView)
        }
        dialog?.show()
    }
    /**
     * Builds a web card from url, with the stored teacher name in the title, the launcher icon as
     * thumbnail and a fixed description, then sends it to one platform. For example, type 1 goes
     * to SHARE_MEDIA.WEIXIN and type 2 goes to SHARE_MEDIA.WEIXIN_CIRCLE.
     */
    private fun share(type: Int) {
        val name = SPUtil.getInstance().getString("teacher_name")
        val web = UMWeb(url) //跳转URL
        web.setTitle("${name}老师邀请您注册使用麦芽堂App家长版") //分享标题
        val image = UMImage(this,R.mipmap.ic_launcher_family)
        web.setThumb(image) //缩略图
        web.setDescription("您可以通过麦芽堂随时与幼儿园老师及园长进行互动，还能记录分享宝宝的成长时光") //描述
        ShareAction(this)
            .setPlatform(if (type == SHARED_TYPE_WEIXIN_FRIENDS) SHARE_MEDIA.WEIXIN else SHARE_MEDIA.WEIXIN_CIRCLE)
            .withMedia(web)
            .setCallback(object : UMShareListener {
                override fun onStart(share_media: SHARE_MEDIA) {
                }
                // Each callback only reports the outcome with a short toast; no state in the
                // activity changes.
                override fun onResult(share_media: SHARE_MEDIA) {
                    Toast.makeText(this@InviteBindingActivity, "分享成功", Toast.LENGTH_SHORT).show()
                }
                override fun onError(share_media: SHARE_MEDIA, throwable: Throwable) {
                    Toast.makeText(this@InviteBindingActivity, throwable.message!!, Toast.LENGTH_SHORT).show()
                }
                override fun onCancel(share_media: SHARE_MEDIA) {
                    Toast.makeText(this@InviteBindingActivity, "分享取消", Toast.LENGTH_SHORT).show()
                }
            })
            .share()
    }
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }
}
