/*
 * Renders a list of homework submissions, one row per student, with parent, submission text,
 * optional images or video, a voice note and a teacher evaluation. For each row, bindTheData wraps
 * the recycled view in a new Holder and passes the four callbacks through. The Holder fills the
 * row and sets click handlers that send the row's data back to the caller. Confirmation state
 * comes from isFinish, and media are laid out by a nested PhotoVideoAdapter whose taps are routed
 * to either the image or the video callback.
 */
package com.fendaria.edu.principal.business.homework

import android.annotation.SuppressLint
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.fendaria.edu.library.base.BaseRecyclerViewAdapter
import com.fendaria.edu.library.base.BaseViewHolder
import com.fendaria.edu.library.extension.displayCircleImage
import com.fendaria.edu.library.extension.getAdapterDuoImgWidth
import com.fendaria.edu.library.extension.getAdapterOneImgHeight
import com.fendaria.edu.library.extension.getAdapterOneImgWidth
import com.fendaria.edu.principal.R
import com.fendaria.edu.principal.business.common.PhotoVideoAdapter
import com.fendaria.edu.principal.domain.PrincipalHomework

import org.jetbrains.anko.imageResource

/**
 * Binds one submitted-homework row per PrincipalHomework; taps on the confirm button, media and
 * voice are handed to the callbacks.
 */
class HomeworkFinishAdapter(
    layoutResId: Int,
    data: List<PrincipalHomework>,
    private val listener: (PrincipalHomework) -> Unit,
    private val imgListener: (List<String>, String) -> Unit,
    private val audioListener: (String, Int, View) -> Unit,
    private val videoListener: (String,String,View) -> Unit
) : BaseRecyclerViewAdapter<PrincipalHomework, BaseViewHolder>(layoutResId, data) {

    override fun bindTheData(
        holder: BaseViewHolder,
        data: PrincipalHomework,
        position: Int
    ) {
        // The Holder keeps no state of its own, so wrapping the same itemView on every bind is
        // enough; every view is looked up again by id.
        Holder(holder.itemView).bindData(
            data, position, listener, imgListener, audioListener,videoListener
        )
    }

    class Holder(itemView: View) : BaseViewHolder(itemView) {

        @SuppressLint("SetTextI18n")
        fun bindData(
            data: PrincipalHomework,
            position: Int,
            listener: (PrincipalHomework) -> Unit,
            imgListener: (List<String>, String) -> Unit,
            audioListener: (String, Int, View) -> Unit,
            videoListener: (String, String, View) -> Unit
        ) {
            // Nested run blocks let studentName, content and the context extension
            // displayCircleImage be used without qualifiers.
            data.run {
                itemView.context.run {
                    displayCircleImage(studentPicture, itemView.findViewById<ImageView>(R.id.iv_face))
                    itemView.findViewById<TextView>(R.id.tv_name).text = studentName
                    itemView.findViewById<TextView>(R.id.tv_patriarch_name).text = "家长：${patriarchName}"
                    itemView.findViewById<TextView>(R.id.tv_time).text = data.submitDate
                    itemView.findViewById<TextView>(R.id.tv_content).text = content
                    // Only the exact string "0" hides the late marker; any other value, including
                    // an empty string, shows it.
                    if (data.isLate == "0") {
                        itemView.findViewById<CardView>(R.id.cv_complement).visibility = View.GONE
                    } else {
                        itemView.findViewById<CardView>(R.id.cv_complement).visibility = View.VISIBLE
                    }
                    // A click listener is set in both branches because rows are recycled. The
                    // empty listener in the else branch replaces one left from an earlier
                    // unconfirmed binding, so a confirmed row can't call listener again.
                    if (data.isFinish == "0") {
                        itemView.isEnabled = true
                        itemView.findViewById<ImageView>(R.id.btn_confirm).imageResource = R.mipmap.ic_homework_finish_unconfirm
                        itemView.findViewById<ImageView>(R.id.btn_confirm).setOnClickListener {
                            listener(data)
                        }
                    } else {
                        itemView.isEnabled = false
                        itemView.findViewById<ImageView>(R.id.btn_confirm).imageResource = R.mipmap.ic_homework_finish_confirmed
                        itemView.findViewById<ImageView>(R.id.btn_confirm).setOnClickListener { }
                    }
                    // Visibility is set in both branches for the same reason, since a recycled row
                    // keeps whatever state the previous item left.
                    if (data.images.isNotEmpty() || data.video.isNotEmpty()) {
                        itemView.findViewById<RecyclerView>(R.id.rv_imgs).visibility = View.VISIBLE

                        //图片数据转list
                        val imgList: MutableList<String> = mutableListOf()
                        if (data.images.isNotEmpty()) {
                            // Comma-separated paths become list entries: "a.jpg,b.jpg" gives 2. Empty
                            // entries, as from a trailing comma, are dropped.
                            imgList.addAll(data.images.split(",").filter { it.isNotEmpty() })
                        }

                        //设置图片个数单双布局
                        if (imgList.size == 1 && data.video.isEmpty() || imgList.size <= 0 && data.video.isNotEmpty()) {
                            // `&&` binds tighter than `||`, so one column is used only for exactly
                            // one image and no video, or for no images and a video. For example, 1
                            // image plus a video, or 2 images, gives 4 columns.
                            itemView.findViewById<RecyclerView>(R.id.rv_imgs).layoutManager = GridLayoutManager(itemView.context, 1)
                        } else {
                            itemView.findViewById<RecyclerView>(R.id.rv_imgs).layoutManager = GridLayoutManager(itemView.context, 4)
                        }

                        // A new nested adapter is created on every bind. Image taps pass the full
                        // list plus the tapped path, so the viewer can open at that image. For
                        // video taps, the callback's first argument, imgPath, is forwarded as the
                        // second videoListener argument, with the row view as anchor.
                        itemView.findViewById<RecyclerView>(R.id.rv_imgs).adapter = PhotoVideoAdapter(
                            itemView.context.getAdapterOneImgWidth(),
                            itemView.context.getAdapterOneImgHeight(),
                            itemView.context.getAdapterDuoImgWidth(),
                            imgList,data.video,data.videoCover) { imgPath,videoPath, isVideo ->
                            if (!isVideo) {
                                imgListener(imgList, imgPath)
                            }else{
                                videoListener(videoPath,imgPath,itemView)
                            }
                        }
                        // Setting this stops the nested list from taking focus within the row.
                        itemView.findViewById<RecyclerView>(R.id.rv_imgs).isFocusable = false
                    } else {
                        itemView.findViewById<RecyclerView>(R.id.rv_imgs).visibility = View.GONE
                    }

                    // The voice play button forwards the row position and view, so the caller can
                    // tell which row is playing.
                    if (data.voice.isNotEmpty()) {
                        itemView.findViewById<CardView>(R.id.cv_audio).visibility = View.VISIBLE
                        itemView.findViewById<ImageView>(R.id.iv_start_audio).setOnClickListener {
                            audioListener(data.voice, position, itemView)
                        }
                    } else {
                        itemView.findViewById<CardView>(R.id.cv_audio).visibility = View.GONE
                    }

                    // The evaluation block appears only when auditMsg is non-empty. The auditor
                    // name is shown with a label suffix, and the content and date are shown as
                    // given.
                    if (data.auditMsg.isNotEmpty()) {
                        itemView.findViewById<ConstraintLayout>(R.id.cv_bottom).visibility = View.VISIBLE
                        itemView.findViewById<TextView>(R.id.tv_appraise_name).text =
                            data.auditName + "老师评价："
                        itemView.findViewById<TextView>(R.id.tv_appraise_content).text = data.auditMsg
                        itemView.findViewById<TextView>(R.id.tv_appraise_time).text = data.auditDate
                    } else {
                        itemView.findViewById<ConstraintLayout>(R.id.cv_bottom).visibility = View.GONE
                    }


                }
            }
        }
    }
}
