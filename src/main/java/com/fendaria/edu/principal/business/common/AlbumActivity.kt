/*
 * Shows a full-screen, swipeable pager of image paths that arrive as JSON in the launching intent,
 * and opens on the image matching currentImg. Page changes keep currentIndex and the "n/total"
 * counter in step. In delete mode, a confirmed delete removes the current path, sets the banner
 * pages again and selects a neighbouring index. Every exit goes through closeSelf, which builds
 * the activity result from showDelete and listChanged.
 */
package com.fendaria.edu.principal.business.common

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.viewpager.widget.ViewPager
import com.bigkoo.convenientbanner.ConvenientBanner
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator
import com.bigkoo.convenientbanner.holder.Holder
import com.google.gson.Gson
import com.fendaria.edu.library.base.BaseUmActivity
import com.fendaria.edu.library.extension.displayImage
import com.fendaria.edu.library.extension.loge
import com.fendaria.edu.library.extension.statusBarLight
import com.fendaria.edu.library.listener.OnCommonDialogListener
import com.fendaria.edu.principal.R
import com.fendaria.edu.principal.domain.AlbumList
import com.fendaria.edu.principal.ui.dialog.CommonDialog
import kotlinx.android.synthetic.main.fragment_album.*
import org.jetbrains.anko.setTextColorResource

@SuppressLint("Registered")
class AlbumActivity : BaseUmActivity(), ViewPager.OnPageChangeListener {

    /**
     * Backing list shared by the banner pages, the counter and the delete flow; closeSelf sends
     * this list back to the caller.
     */
    val mImageList = ArrayList<String>()
    /**
     * Set once any image is deleted; closeSelf uses it to choose between returning the list and
     * cancelling.
     */
    var listChanged: Boolean = false
    /**
     * Zero-based index of the visible page, written by onPageSelected and by the delete flow.
     */
    var currentIndex = 0
    private var showDelete = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        statusBarLight()
        setContentView(R.layout.fragment_album)
        initView()
    }

    private fun initView() {
        val bundle = intent.extras
        showDelete = bundle.getBoolean("showDelete", false)
        val albumInfo = bundle.getString("albumInfo")
        loge("albumInfo: $albumInfo")
        // totalImg supplies the page paths and currentImg the starting page.
        val mAlbum = Gson().fromJson(albumInfo, AlbumList::class.java)
        mImageList.addAll(mAlbum.totalImg)
        // Takes the first path equal to currentImg and stays at 0 if none matches; e.g. totalImg
        // [a, b, c] with currentImg b gives index 1 and counter "2/3".
        for (i in mImageList.indices) {
            if (mImageList[i] == mAlbum.currentImg) {
                currentIndex = i
                break
            }
        }
        val banner = convenientBanner as ConvenientBanner<String>
        banner.setPages(CBViewHolderCreator<LocalImageHolderView> { LocalImageHolderView() }, mImageList)
                .setOnPageChangeListener(this)
                .setCanLoop(mImageList.size > 1)
        banner.setcurrentitem(currentIndex)
        // Tapping an image leaves the viewer under the same result rules as back.
        banner.setOnItemClickListener { closeSelf() }
        tv_count.text = "${currentIndex + 1}/${mImageList.size}"
        if (showDelete) {
            tv_delete.visibility = View.VISIBLE
            tv_delete.setTextColorResource(R.color.btn_photo_delete_selector)
            tv_delete.setOnClickListener {
                showDeleteDialog()
            }
        } else {
            tv_delete.visibility = View.GONE
        }
    }

    private fun showDeleteDialog() {
        CommonDialog("", "要删除这张照片吗？", "取消", "确定", object : OnCommonDialogListener {
            override fun onRightClick() {
                // Removes the page last reported by onPageSelected.
                mImageList.removeAt(currentIndex)
                listChanged = true
                // Deleting the only remaining image closes at once, and the caller gets an empty
                // array because listChanged is already true.
                if (mImageList.size == 0) {
                    closeSelf()
                    return
                }
                // 删除的是最后一张时，前移一位
                if (currentIndex == mImageList.size) {
                    currentIndex -= 1
                }
                // E.g. with 3 images, deleting index 2 leaves size 2, so the index moves to 1 and
                // the counter reads "2/2"; deleting index 0 keeps index 0, now showing the former
                // second image.
                val position = currentIndex
                val banner = convenientBanner as ConvenientBanner<String>
                // The same mutable list is set again so the banner redraws without the removed
                // path, and looping is recomputed for the new size.
                banner.setPages(CBViewHolderCreator<LocalImageHolderView> { LocalImageHolderView() }, mImageList)
                        .setOnPageChangeListener(this@AlbumActivity)
                        .setCanLoop(mImageList.size > 1)
                banner.setcurrentitem(position)
                tv_count.text = "${position + 1}/${mImageList.size}"
            }

            override fun onLeftClick() {
            }
        }).show(supportFragmentManager, "dialog")
    }

    /**
     * 这里的逻辑主要有两点：
     * 1.如果是可删除模式，则回传修改后的图片数组以刷新图片
     * 2.如果只是单纯浏览图片列表，则不做任何回传
     */
    fun closeSelf() {
        // In browse-only mode no result is set before finish.
        if (showDelete) {
            if (listChanged) {
                val intent = Intent()
                intent.putExtra("listChanged", listChanged)
                // Sent as an Array<String> under "changedImageList", next to the "listChanged"
                // flag.
                intent.putExtra("changedImageList", mImageList.toTypedArray())
                setResult(Activity.RESULT_OK, intent)
            } else {
                setResult(Activity.RESULT_CANCELED)
            }
        }
        finish()
    }

    /**
     * Back goes through closeSelf so the result is set before finish; super is not called.
     */
    override fun onBackPressed() {
        closeSelf()
    }

    override fun onPageScrollStateChanged(state: Int) {

    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

    }

    /**
     * Keeps currentIndex on the visible page, which the delete flow removes by index.
     */
    override fun onPageSelected(position: Int) {
        currentIndex = position
        tv_count.text = "${position + 1}/${mImageList.size}"
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * createView must run before UpdateUI, because UpdateUI loads the path into the ImageView that
     * createView stored.
     */
    inner class LocalImageHolderView : Holder<String> {
        private var imageView: ImageView? = null

        override fun createView(context: Context?): View {
            imageView = ImageView(context)
            imageView!!.scaleType = ImageView.ScaleType.FIT_CENTER
            return imageView!!
        }

        override fun UpdateUI(context: Context?, position: Int, data: String) {
            context!!.displayImage(data, imageView!!, R.mipmap.ic_img_default_big, R.mipmap.ic_img_default_big)
        }
    }
}
