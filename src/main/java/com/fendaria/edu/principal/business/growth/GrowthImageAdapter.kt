/*
 * Shows one growth log's image URLs in a grid of rounded thumbnails and reports taps to the
 * caller. The layout is chosen per list. getItemViewType gives 0 when the list holds fewer than
 * two images, and onCreateViewHolder sizes the cell for that type. A lone image gets the
 * single-image size with only side margins, while two or more get square cells with margins on
 * every side. Each bound holder passes the owning group position, the tapped index and the URL to
 * the listener.
 */
package com.fendaria.edu.principal.business.growth

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fendaria.edu.library.extension.adapterDuoImgWidth
import com.fendaria.edu.library.extension.adapterOneImgHeight
import com.fendaria.edu.library.extension.adapterOneImgWidth
import com.fendaria.edu.library.extension.displayRoundCornerImage
import com.fendaria.edu.principal.R
import org.jetbrains.anko.dip

/**
 * groupPosition names the outer item that owns this image list and is forwarded unchanged on every
 * tap, so one listener can serve many nested grids.
 */
class GrowthImageAdapter(private val imgList: List<String>, private val listener: (groupPosition: Int, childCount: Int, imgSrc: String) -> Unit, private val groupPosition: Int) : RecyclerView.Adapter<GrowthImageAdapter.GrowthImageHolder>() {

    override fun onBindViewHolder(holder: GrowthImageHolder, position: Int) {
        holder.bindImg(imgList[position], position, groupPosition)
    }

    override fun getItemCount(): Int {
        return imgList.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GrowthImageHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_cv_img, parent, false)
        val imageView = view.findViewById<ImageView>(R.id.iv)
        val layoutParams = imageView.layoutParams
        // The cast only succeeds when the hosting RecyclerView uses a GridLayoutManager, since
        // inflating against the parent takes the item's params from that manager.
        val layoutParamsCV = view.layoutParams as GridLayoutManager.LayoutParams
        if (viewType == 0) {
            layoutParams.height = parent.context.adapterOneImgHeight
            layoutParams.width = parent.context.adapterOneImgWidth
            layoutParamsCV.bottomMargin = 0
            layoutParamsCV.topMargin = 0
            layoutParamsCV.rightMargin = parent.context.dip(7.5f)
            layoutParamsCV.leftMargin = parent.context.dip(7.5f)
        } else {
            layoutParams.width = parent.context.adapterDuoImgWidth
            // Height copies the width that was just set, which keeps multi-image cells square.
            layoutParams.height = layoutParams.width
            layoutParamsCV.bottomMargin = parent.context.dip(7.5f)
            layoutParamsCV.rightMargin = parent.context.dip(7.5f)
            layoutParamsCV.leftMargin = parent.context.dip(7.5f)
            layoutParamsCV.topMargin = parent.context.dip(7.5f)
        }
        view.layoutParams = layoutParamsCV
        imageView.layoutParams = layoutParams
        return GrowthImageHolder(view, listener)
    }

    override fun getItemViewType(position: Int): Int {
        // The type depends on the list size, not on position, so every cell in one list shares a
        // type; for example, one URL gives 0 and three URLs give 1.
        return if (imgList.size < 2) 0 else 1
    }

    inner class GrowthImageHolder(itemView: View, val listener: (groupPosition: Int, childCount: Int, imgSrc: String) -> Unit) : RecyclerView.ViewHolder(itemView) {
        fun bindImg(path: String, position: Int, groupPosition: Int) {
            val context = itemView.context
            val imageView = itemView.findViewById<ImageView>(R.id.iv)
            displayRoundCornerImage(context, path, 3, imageView)
            // The listener is set again on each bind, so a recycled holder reports its current
            // position and URL rather than those of an earlier item.
            itemView.setOnClickListener { listener(groupPosition, position, path) }
        }
    }

}
