/*
 * Lets the user pick up to a limited number of device images, grouped by folder, and returns the
 * chosen paths to the caller. onCreate settles the limit, builds the four-column grid and starts
 * initAlbum, which reads MediaStore on an io thread and fills albumList and imageList on the main
 * thread. The grid adapter shares the imageList instance, so folder switches clear and refill it
 * in place and then notify the adapter. Choices come back either from the confirm button or from
 * the preview screen, and both put a "selectList" string array on the launching intent and finish
 * with RESULT_OK.
 */
package com.fendaria.edu.principal.business.common

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.Toast

import androidx.core.app.ActivityOptionsCompat
import androidx.core.util.Pair
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.fendaria.edu.library.base.BaseUmActivity
import com.fendaria.edu.library.extension.loge
import com.fendaria.edu.principal.R
import com.fendaria.edu.principal.ui.adatper.DirAdapter

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.File

import kotlinx.android.synthetic.main.activity_photo_album.*

import org.json.JSONArray

import qiu.niorgai.StatusBarCompat

class PhotoAlbumActivity : BaseUmActivity() {

    /**
     * Created on the first popup open and reused after that, though its content view and folder
     * adapter are rebuilt on every open.
     */
    private var albumPopWindow: PopupWindow? = null

    /**
     * Running count of picks, raised and lowered by the adapter's selection callback; it controls
     * whether the confirm button is enabled.
     */
    private var currentCount = 0

    private var width = 0

    //  最多选择9张图片
    private var maxCount = 9
    /**
     * Request code that onActivityResult matches to route the preview screen's result.
     */
    private val REQUEST_PHOTO_PREVIEW = 110

    private val albumList = mutableListOf<AlbumFolder>()

    /**
     * The same instance is handed to AlbumAdapter, so it must be mutated and never reassigned.
     */
    private var imageList = mutableListOf<String>()

    /**
     * The first lambda handles taps that open the preview. The second reports selection changes: 0
     * is a pick, 1 is an unpick and -1 is a refused pick over maxCount. The string it receives is
     * appended to the button label.
     */
    private val mAdapter: AlbumAdapter = AlbumAdapter(imageList, { path, position ->
        loge(path)
        startPreviewActivity(path, position)
    }, { path, type ->
        when (type) {
            0 -> {
                currentCount += 1
                btn_ok.isEnabled = true
                btn_ok.text = "完成$path"
            }

            1 -> {
                currentCount -= 1
                // Once the last pick is removed the button is disabled and its label goes back to
                // plain text.
                if (currentCount == 0) {
                    btn_ok.isEnabled = false
                    btn_ok.text = "完成"
                } else {
                    btn_ok.text = "完成$path"
                }
            }
            -1 -> {
                Toast.makeText(this, "最多只能选择 $maxCount 张图片", Toast.LENGTH_SHORT).show()
            }
        }
    })

    @SuppressLint("RestrictedApi")
    private fun startPreviewActivity(path: String, position: Int) {
        val intent = Intent(this, PhotoPreviewActivity::class.java)
        intent.putExtra("position", position)
        intent.putExtra("path", path)
        // Both lists go over as JSON array strings, so the preview screen gets the current
        // selection and the whole open folder.
        intent.putExtra("selectList", JSONArray(mAdapter.getSelectedImages()).toString())
        intent.putExtra("imageList", JSONArray(imageList).toString())
        intent.putExtra("maxCount", maxCount)
        // The shared-element transition on layout_title is only used from Lollipop on; older
        // systems get a plain start.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val pair = Pair<View, String>(
                layout_title,
                ViewCompat.getTransitionName(layout_title)
            )
            val options =
                ActivityOptionsCompat.makeSceneTransitionAnimation(this, pair)
            startActivityForResult(intent, REQUEST_PHOTO_PREVIEW, options.toBundle())
        } else {
            startActivityForResult(intent, REQUEST_PHOTO_PREVIEW)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_photo_album)
        initStatusBar()
        currentCount = 0
        // An explicit "maxCount" extra wins. Otherwise the limit is nine minus the caller's
        // "currentCount", so a caller that already holds 3 images leaves room for 6.
        val max = intent.getIntExtra("maxCount", -1)
        maxCount = if (max != -1) {
            max
        } else {
            9 - intent.getIntExtra("currentCount", 0)
        }
        initView()
        initAlbum()
    }

    private fun initStatusBar() {
        var alpha = 0
        val version = Build.VERSION.SDK_INT
        // From KitKat up to M inclusive, the white status bar gets an alpha of 44. The
        // light-status-bar flag then asks for dark icons on it.
        if (version in Build.VERSION_CODES.KITKAT..Build.VERSION_CODES.M) {
            alpha = 44
        }
        StatusBarCompat.setStatusBarColor(this, Color.WHITE, alpha)
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
    }

    private fun initView() {
        album_recycler_view.layoutManager = GridLayoutManager(this, 4)
        album_recycler_view.adapter = mAdapter
        // Each cell is a quarter of the display width, so a 1080-pixel display gives 270-pixel
        // items.
        width = windowManager.defaultDisplay.width / 4
        mAdapter.setItemWidth(width)
        mAdapter.setInitCount(maxCount)
        btn_ok.setOnClickListener {
            val list = mAdapter.getSelectedImages()
            val array = list.toTypedArray()
            // The result reuses this activity's own launching intent, so the caller's extras
            // return with "selectList" added.
            intent.putExtra("selectList", array)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
        iv_back.setOnClickListener {
            setResult(Activity.RESULT_CANCELED, intent)
            finish()
        }
        tv_album_name.setOnClickListener {
            openPopupWindow()
        }
    }

    private fun openPopupWindow() {
        if (null == albumPopWindow) {
            albumPopWindow = PopupWindow(this)
        }
        albumPopWindow!!.setBackgroundDrawable(ColorDrawable(0x22000000))
        albumPopWindow!!.contentView =
                LayoutInflater.from(this).inflate(R.layout.pop_album, null)
        albumPopWindow!!.width = ViewGroup.LayoutParams.MATCH_PARENT
        albumPopWindow!!.height = ViewGroup.LayoutParams.WRAP_CONTENT
        albumPopWindow!!.isOutsideTouchable = false
        albumPopWindow!!.isFocusable = true
        albumPopWindow!!.showAsDropDown(layout_title)

        // The popup is shown before its list is wired up, and each open builds a new DirAdapter
        // over the shared albumList.
        val dirRv = albumPopWindow!!.contentView.findViewById<RecyclerView>(R.id.dir_recycler_view)
        dirRv.layoutManager = LinearLayoutManager(this, LinearLayout.VERTICAL, false)
        val mDirAdapter =
            DirAdapter(albumList) {
                // Picking a folder copies its paths into the shared imageList, refreshes the grid,
                // renames the title and closes the popup.
                imageList.clear()
                loge(it.toString())
                for (path in it.picList!!) {
                    imageList.add(path)
                }
                mAdapter.notifyDataSetChanged()
                tv_album_name.text = it.dirName
                albumPopWindow!!.dismiss()
            }
        albumPopWindow!!.contentView.findViewById<RecyclerView>(R.id.dir_recycler_view).adapter =
                mDirAdapter
    }

    override fun onBackPressed() {
        setResult(Activity.RESULT_CANCELED, intent)
        finish()
    }

    private fun initAlbum() {
        val folderObservable = Observable.create<MutableList<AlbumFolder>> { e ->
            // The folders are gathered in this list of the io thread and handed to the screen's
            // albumList on the main thread, where the folder popup reads it.
            val albumList = mutableListOf<AlbumFolder>()
            // Only JPEG and PNG rows are asked for, newest first by DATE_TAKEN, so the first path
            // met in each directory becomes that folder's cover.
            val cursor = contentResolver.query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                null,
                MediaStore.Images.Media.MIME_TYPE + "=? or "
                        + MediaStore.Images.Media.MIME_TYPE + "=? or "
                        + MediaStore.Images.Media.MIME_TYPE + "=?",
                arrayOf("image/jpeg", "image/png", "image/jpg"),
                MediaStore.Images.Media.DATE_TAKEN + " DESC"
            )
            val pathList = mutableListOf<String>()
            val allPics = mutableListOf<String>()
            while (cursor.moveToNext()) {
                //  获取图片Path
                val path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA))
                // allPics keeps one lowercased path per cursor row, in date order, for the
                // combined folder.
                allPics.add(path.toLowerCase())
                //  获取Dir
                val parentFile = File(path).parentFile ?: continue
                val dir = parentFile.absolutePath.toLowerCase()
                val dirName = parentFile.name
                // Each directory is listed from disk only once, on its first row. pathList is a
                // plain list, so this check scans every directory seen so far.
                if (pathList.contains(dir)) {
                    continue
                } else {
                    pathList.add(dir)
                    // The filter accepts only all-lowercase or all-uppercase extensions, so a name
                    // like "a.Jpg" is skipped.
                    val childArray = parentFile.list { _, filename ->
                        filename.endsWith(".jpg") or filename.endsWith(".JPG")
                            .or(filename.endsWith(".png").or(filename.endsWith(".PNG")))
                            .or(filename.endsWith(".jpeg").or(filename.endsWith(".JPEG")))
                    }
                    val childList = mutableListOf<String>()
                    for (file in childArray.orEmpty()) {
                        // Only the file name is lowercased here, and dir was already lowercased,
                        // so these paths match the lowercased ones in allPics.
                        childList.add("$dir/${file.toLowerCase()}")
                    }
                    val albumFolder = AlbumFolder(
                        childList.size, path, dir, dirName, childList
                    )
                    albumList.add(albumFolder)
                }
            }
            cursor.close()
            //  Count
            var allCount = 0
            // The combined folder borrows the cover of the folder met first, which holds the
            // newest image.
            val cover = albumList.firstOrNull()?.cover ?: ""
            for (albumFolder in albumList) {
                // The total adds up the counts from the directory listings, so it can differ from
                // the number of cursor rows in allPics.
                allCount += albumFolder.count
            }
            val allImagesFolder = AlbumFolder(allCount, cover, "", "所有图片", allPics)
            // The combined folder goes in at index 0, which the subscriber below opens first.
            albumList.add(0, allImagesFolder)
            // A single list is emitted and onComplete is never called.
            e.onNext(albumList)
        }
        folderObservable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
            {
                loge(it.toString())
                // Folders are appended to the field, so the popup lists them in the order built
                // above.
                albumList.addAll(it)
                imageList.clear()
                for (item in it[0].picList!!) {
                    imageList.add(item)
                }
                loge(imageList.toString())
                loge(imageList.size)
                mAdapter.notifyDataSetChanged()
            }, {}, {}
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && null != data) {
            when (requestCode) {
                REQUEST_PHOTO_PREVIEW -> {
                    // The preview hands back its selection as a JSON string under
                    // "selectListBack". An empty list keeps this screen open, while a non-empty
                    // one finishes it the same way the confirm button does.
                    val backList =
                        Gson().fromJson(data.getStringExtra("selectListBack"), MutableList::class.java) as MutableList<String>
                    if (backList.size > 0) {
                        val array = backList.toTypedArray()
                        intent.putExtra("selectList", array)
                        setResult(Activity.RESULT_OK, intent)
                        finish()
                    }
                }
            }
        }
    }

    /**
     * One folder entry: count is the number of matching files on disk, cover is a full image path,
     * and picList holds the paths shown in the grid. The combined folder has an empty dir.
     */
    data class AlbumFolder(
        val count: Int,
        val cover: String,
        val dir: String,
        val dirName: String,
        val picList: MutableList<String>?
    )
}
