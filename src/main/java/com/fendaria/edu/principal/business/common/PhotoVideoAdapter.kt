/*
 * Displays a list of images in a RecyclerView and, when videoPath is not empty, adds one more item
 * after the last image that shows the video cover. onCreateViewHolder sizes each image view from
 * the overall shape of the list, not from the item being created. onBindViewHolder uses the
 * position to choose between an image URL and coverPath. The holder then loads that picture, shows
 * the video overlay only for the cover, and passes taps to the listener together with the video
 * flag.
 */
package com.fendaria.edu.principal.business.common

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.fendaria.edu.library.extension.displayImage
import com.fendaria.edu.principal.R

/**
 * Shows a list of images, optionally followed by a video cover as the last item.
 */
class PhotoVideoAdapter(
    private val oneImgWidth: Int, // 单张图的最大宽度
    private val oneImgHeight: Int,
    private val duoImgWidth: Int, // 多张图的宽度
    private val imgList: MutableList<String>,
    private val videoPath: String = "",
    private val coverPath: String = "",
    private val listener: (url: String, videoPath: String, isVideo: Boolean) -> Unit,
) : RecyclerView.Adapter<PhotoVideoAdapter.SelectorHolder>() {

    /**
     * The click callback comes from the adapter at creation, so every holder reports taps to the
     * same listener.
     */
    class SelectorHolder(itemView: View, private val listener: ((url: String, videoPath: String, isVideo: Boolean) -> Unit)) :
        RecyclerView.ViewHolder(itemView) {
        fun fillImage(url: String, videoPath: String = "", isVideo: Boolean) {
            // The click listener is set again on each bind, so a recycled view always reports the
            // item it currently shows.
            itemView.context.displayImage(url, itemView.findViewById<ImageView>(com.fendaria.edu.library.R.id.iv_pic))
            itemView.findViewById<View>(R.id.view_view).visibility = if (isVideo) View.VISIBLE else View.GONE
            itemView.findViewById<View>(com.fendaria.edu.library.R.id.iv_video_play).visibility =
                if (isVideo) View.VISIBLE else View.GONE
            itemView.findViewById<ImageView>(com.fendaria.edu.library.R.id.iv_pic).setOnClickListener {
                listener(url, videoPath, isVideo)
            }
        }
    }

    /**
     * For example, 3 images plus a video give 4 items, and an empty videoPath gives just
     * imgList.size.
     */
    override fun getItemCount() = if (videoPath.isEmpty()) {
        imgList.size
    } else {
        imgList.size + 1
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SelectorHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_photo_video, parent, false)
        val imageView = itemView.findViewById<ImageView>(com.fendaria.edu.library.R.id.iv_pic)
        val layoutParams = imageView.layoutParams
        // One image with no video, or a video with no images, uses the single size oneImgWidth by
        // oneImgHeight. Every other case uses a duoImgWidth square, for example 2 images plus a
        // video.
        if (imgList.size != 1 || videoPath.isNotEmpty()) {
            if (imgList.isEmpty() && videoPath.isNotEmpty()) { // 只有视频的情况
                layoutParams.height = oneImgHeight
                layoutParams.width = oneImgWidth
            } else {
                layoutParams.height = duoImgWidth
                layoutParams.width = duoImgWidth
            }
        } else { // 一张图的情况
            layoutParams.height = oneImgHeight
            layoutParams.width = oneImgWidth
        }
        imageView.layoutParams = layoutParams
        return SelectorHolder(itemView, this.listener)
    }

    override fun onBindViewHolder(holder: SelectorHolder, position: Int) {
        // The video slot is the index right after the last image, and it exists only when
        // getItemCount added it for a non-empty videoPath.
        val isVideo = position == imgList.size
        val imgUrl = if (isVideo) {
            coverPath
        } else {
            imgList[position]
        }
        holder.fillImage(imgUrl, videoPath, isVideo)
    }
}
