/*
 * Shows the image paths from the launching intent in a looping full-screen pager and lets the user
 * tick images into a selection capped at maxCount. onCreate reads position, path, maxCount and two
 * JSON array strings, selectList and imageList, into fields. After that, the page callback and the
 * checkbox handler share currentPosition and selectList. The OK button returns selectList as a
 * JSON array under selectListBack with RESULT_OK, while the back icon and the back key finish with
 * RESULT_CANCELED.
 */
package com.fendaria.edu.principal.business.common

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.viewpager.widget.ViewPager

import com.bigkoo.convenientbanner.ConvenientBanner
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator
import com.bigkoo.convenientbanner.holder.Holder
import com.google.gson.Gson
import com.fendaria.edu.library.base.BaseUmActivity
import com.fendaria.edu.library.extension.displayImage
import com.fendaria.edu.library.extension.loge
import com.fendaria.edu.principal.R

import org.json.JSONArray

import qiu.niorgai.StatusBarCompat

class PhotoPreviewActivity : BaseUmActivity(), ViewPager.OnPageChangeListener {

  private var currentPosition = 0
  private var path = ""
  private var maxCount = 0
  private val selectList = mutableListOf<String>()
  private val imageList = mutableListOf<String>()

  /**
   * Paints the status bar white; the third argument is 0 when the SDK is below KITKAT or above M,
   * and 0X2C from KITKAT through M.
   */
  private fun initStatusBar() {
    StatusBarCompat.setStatusBarColor(
        this,
        Color.WHITE,
        if (Build.VERSION_CODES.KITKAT > Build.VERSION.SDK_INT || Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
          0
        } else {
          0X2C
        }
    )
    //状态栏使用深色字体，避免白色背景上的白色字体
    window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_photo_preview)
    initStatusBar()
    currentPosition = intent.getIntExtra("position", 0)
    path = intent.getStringExtra("path")
    maxCount = intent.getIntExtra("maxCount", 0)

    // Gson parses both extras with the raw List class, so each string in the JSON array comes back
    // as a String element.
    val selectListGson = Gson().fromJson<List<String>>(intent.getStringExtra("selectList"), List::class.java)
    val imageListGson = Gson().fromJson<List<String>>(intent.getStringExtra("imageList"), List::class.java)
    loge("position=" + currentPosition + ",path=" + path)
    selectList.addAll(selectListGson)
    imageList.addAll(imageListGson)
    // Runs only after selectList is filled, so the OK button starts with the right enabled state
    // and count.
    checkBtnOk()
    val convenientBanner = findViewById<ConvenientBanner<String>>(R.id.convenientBanner)
    val holderCreator = CBViewHolderCreator<LocalImageHolderView> { LocalImageHolderView() }
    convenientBanner!!
        .setPages(holderCreator, imageList)
        .setOnPageChangeListener(this)
        .setCanLoop(true)
    // The pager opens on the tapped image and the counter is one-based, so position 2 of 5 images
    // reads 3/5.
    convenientBanner.setcurrentitem(currentPosition)
    // No page change fires when the banner already shows this page, so the checkbox is set here too.
    findViewById<CheckBox>(R.id.cb_photo_preview).isChecked = selectList.contains(imageList[currentPosition])
    val tvAlbumName = findViewById<TextView>(R.id.tv_album_name)
    tvAlbumName.text = "" + (currentPosition + 1) + "/" + imageList.size
    findViewById<Button>(R.id.btn_ok).setOnClickListener {
      // The launching intent is reused as the result, so the caller gets its own extras back along
      // with selectListBack.
      intent.putExtra("selectListBack", JSONArray(selectList).toString())
      this.setResult(Activity.RESULT_OK, intent)
      finish()
    }

    findViewById<CheckBox>(R.id.cb_photo_preview).setOnClickListener {
      if ((findViewById<CheckBox>(R.id.cb_photo_preview)).isChecked) {
        // The click has already flipped the checkbox, so isChecked is the new state; with maxCount
        // 9 and 9 already selected, the tick is undone and a toast is shown instead of adding a
        // tenth.
        if (selectList.size >= maxCount) {
          ((findViewById<CheckBox>(R.id.cb_photo_preview))).isChecked = false
          Toast.makeText(this, "最多选取 $maxCount 张图片", Toast.LENGTH_SHORT).show()
        } else {
          selectList.add(imageList[currentPosition])
        }
      } else {
        // Unticking removes only the first matching path from selectList.
        selectList.remove(imageList[currentPosition])
      }
      checkBtnOk()
    }

    findViewById<ImageView>(R.id.iv_back).setOnClickListener { closeSelf() }
  }

  /**
   * With nothing selected the OK button is disabled and shows plain text; otherwise it shows the
   * count against the cap, so 3 of 9 reads 完成3/9.
   */
  private fun checkBtnOk() {
    if (selectList.size == 0) {
      findViewById<Button>(R.id.btn_ok).isEnabled = false
      findViewById<Button>(R.id.btn_ok).text = "完成"
    } else {
      findViewById<Button>(R.id.btn_ok).isEnabled = true
      findViewById<Button>(R.id.btn_ok).text = "完成" + selectList.size + "/" + maxCount
    }
  }

  private fun closeSelf() {
    this.setResult(Activity.RESULT_CANCELED, intent)
    finish()
  }

  override fun onBackPressed() {
    closeSelf()
  }

  override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
  }

  override fun onPageSelected(position: Int) {
    // The checkbox handler adds or removes imageList[currentPosition], so this must track the
    // pager before the user can tick.
    currentPosition = position
    findViewById<TextView>(R.id.tv_album_name).text = "" + (position + 1) + "/" + imageList.size
    findViewById<CheckBox>(R.id.cb_photo_preview).isChecked = selectList.contains(imageList[position])
  }

  override fun onPageScrollStateChanged(state: Int) {
  }

  inner class LocalImageHolderView : Holder<String> {

    /**
     * UpdateUI dereferences this field, so it relies on createView having already run for the same
     * holder.
     */
    private var imageView: ImageView? = null

    override fun createView(context: Context?): View {
      //你可以通过layout文件来创建，也可以像我一样用代码创建，不一定是Image，任何控件都可以进行翻页
      imageView = ImageView(context)
      imageView!!.scaleType = ImageView.ScaleType.FIT_CENTER
      return imageView!!
    }

    override fun UpdateUI(context: Context?, position: Int, data: String) {
      context!!.displayImage(data, imageView!!)
    }

  }

}
