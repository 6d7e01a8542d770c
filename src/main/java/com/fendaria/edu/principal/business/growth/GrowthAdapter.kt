/*
 * Feeds a RecyclerView of growth-log rows: one empty-message row when the list is empty, one data
 * row per log, and an optional trailing loading row when load-more is on. getItemCount and
 * getItemViewType decide which of the three row kinds sits at each position, onCreateViewHolder
 * inflates the matching layout, and onBindViewHolder sends each data row to the GrowthHolder bind
 * method picked by the log's type. All data rows share one layout, so each bind method switches
 * the text, image grid, audio and video sections on or off itself. Clicks go out through the three
 * constructor lambdas together with the row position or the row view.
 */
package com.fendaria.edu.principal.business.growth

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.utils.ScreenUtils
import com.blankj.utilcode.utils.SizeUtils
import com.fendaria.edu.library.extension.displayCircleImage
import com.fendaria.edu.library.extension.displayRoundCornerImage
import com.fendaria.edu.library.ui.ExpandableTextView
import com.fendaria.edu.principal.R
import com.fendaria.edu.principal.domain.GrowthLog
import com.fendaria.edu.principal.ui.adatper.EmptyHolder
import com.fendaria.edu.principal.ui.adatper.LoadingHolder
import org.jetbrains.anko.dip

/**
 * The three lambdas are handed unchanged to every GrowthHolder; listener goes further into each
 * row's GrowthImageAdapter along with the row position.
 */
class GrowthAdapter(private var logs: List<GrowthLog>,
                    private val listener: (Int, Int, String) -> Unit,
                    private val audioListener: (String, Int, View) -> Unit,
                    private val videoListener: (String, String, View) -> Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val TYPE_DATA = 3
    private val TYPE_LOADING = 4
    private val TYPE_EMPTY = 2

    /**
     * Recomputed on every bind from the current screen width, then handed to the bind methods.
     */
    private var tvWidth = 0
    /**
     * When true, getItemCount adds one trailing loading row; it has no effect while logs is empty.
     */
    private var canLoadMore = false

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        // Screen width minus 20dp, e.g. a 1080px screen at density 3 gives 1080 - 60 = 1020px.
        tvWidth = ScreenUtils.getScreenWidth(viewHolder.itemView.context) - SizeUtils.dp2px(viewHolder.itemView.context, 20f)
        // The loading row at index logs.size is never a GrowthHolder, so it never reaches
        // logs[position].
        if (viewHolder is GrowthHolder) {
            // Guards against indexing into an empty list.
            if (logs.size == 0) return
            when (logs[position].type) {
            //文字+图片
                1 -> viewHolder.bindImage(logs[position], position, tvWidth)

            //文字+音频
                2 -> viewHolder.bindAudio(logs[position], position, tvWidth)

            //文字+视频
                3 -> viewHolder.bindVideo(logs[position], position, tvWidth)
            }
        } else if (viewHolder is EmptyHolder) {
            viewHolder.setMessage("宝宝还没有成长记录！")
        }
    }

    fun setCanLoadMore(canLoadMore: Boolean) {
        this.canLoadMore = canLoadMore
        // The item count changes by one, so the whole list is refreshed rather than one row being
        // inserted or removed.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, type: Int): RecyclerView.ViewHolder {
        return when (type) {
            TYPE_EMPTY -> {
                val view = LayoutInflater.from(viewGroup.context).inflate(R.layout.item_empty, viewGroup, false)
                // Forces wrap_content so the empty row is only as tall as its message plus the
                // 80dp top margin set below.
                view.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                view.findViewById<TextView>(R.id.tv_empty_msg).apply {
                    // Assumes the message TextView sits in a LinearLayout, or the cast fails;
                    // assigning layoutParams back makes the new margin take effect.
                    var params = layoutParams as LinearLayout.LayoutParams
                    params.topMargin = view.context.dip(80)
                    layoutParams = params
                }
                EmptyHolder(view)
            }
            TYPE_LOADING -> {
                val view = LayoutInflater.from(viewGroup.context).inflate(R.layout.item_loading, viewGroup, false)
                LoadingHolder(view)
            }
            else -> {
                // TYPE_DATA and any other unmatched type get the shared growth layout.
                val view = LayoutInflater.from(viewGroup.context).inflate(R.layout.item_growth_image_word, viewGroup, false)
                GrowthHolder(view, listener, audioListener, videoListener)
            }
        }
    }

    /**
     * The else branch is logs.size plus one when canLoadMore, e.g. 5 logs with load-more on gives
     * 6 rows, positions 0 to 4 data and 5 loading; an empty list gives exactly 1 row.
     */
    override fun getItemCount(): Int = if (logs.isEmpty()) 1 else logs.size + if (canLoadMore) 1 else 0

    override fun getItemViewType(position: Int): Int = when {
        // Position 0 is tested first so an empty list yields the empty row rather than the loading
        // row that position == logs.size would also match.
        position == 0 -> if (logs.isEmpty()) TYPE_EMPTY else TYPE_DATA
        position == logs.size -> TYPE_LOADING
        else -> TYPE_DATA
    }

    inner class GrowthHolder(itemView: View, private val listener: (Int, Int, String) -> Unit,
                             private val audioListener: (String, Int, View) -> Unit,
                             private val videoListener: (String, String, View) -> Unit) : RecyclerView.ViewHolder(itemView) {

        /**
         * Shows text and image grid and hides audio and video; holders are reused across log
         * types, so every section's visibility is set again on each bind.
         */
        fun bindImage(info: GrowthLog, position: Int, tvWidth: Int) {
            itemView.findViewById<LinearLayout>(R.id.layout_audio).visibility = View.GONE
            itemView.findViewById<CardView>(R.id.layout_video).visibility = View.GONE
            itemView.findViewById<ExpandableTextView>(R.id.tv_img_word).visibility = View.VISIBLE
            itemView.findViewById<RecyclerView>(R.id.img_recycler_view).visibility = View.VISIBLE
            fillCommon(info)
            // 文字
            delWithWord(itemView.findViewById<ExpandableTextView>(R.id.tv_img_word), info.descript, tvWidth)

            // 图片
            val imgList = mutableListOf<String>()
            // Only a List content counts, and its elements are cast to String without a check; any
            // other content means no images.
            val imageCount = when (info.content) {
                is List<*> -> {
                    imgList.addAll(info.content as List<String>)
                    imgList.size
                }
                else -> 0
            }
            // One image fills a single column; two or more use four columns, e.g. 6 images lay out
            // as a row of 4 and a row of 2.
            val spanCount = when (imageCount) {
                0 -> 0
                1 -> 1
                else -> 4
            }

            if (spanCount == 0) {
                itemView.findViewById<RecyclerView>(R.id.img_recycler_view).visibility = View.GONE
            } else {
                itemView.findViewById<RecyclerView>(R.id.img_recycler_view).visibility = View.VISIBLE
                itemView.findViewById<RecyclerView>(R.id.img_recycler_view).apply {
                    // A fresh layout manager and adapter are built on every bind so the grid shows
                    // this log's images, not those of the log the recycled view held before.
                    layoutManager = GridLayoutManager(itemView.context, spanCount)
                }
                itemView.findViewById<RecyclerView>(R.id.img_recycler_view).adapter = GrowthImageAdapter(imgList, listener, position) // 填充数据
                // Stops the nested grid from being focusable.
                itemView.findViewById<RecyclerView>(R.id.img_recycler_view).isFocusable = false
            }
        }

        /**
         * Hides the text view and shows the audio bar; descript is not drawn here but handed to
         * audioListener when play is tapped.
         */
        fun bindAudio(info: GrowthLog, position: Int, tvWidth: Int) {
            itemView.findViewById<ExpandableTextView>(R.id.tv_img_word).visibility = View.GONE
            itemView.findViewById<CardView>(R.id.layout_video).visibility = View.GONE
            itemView.findViewById<LinearLayout>(R.id.layout_audio).visibility = View.VISIBLE
            itemView.findViewById<RecyclerView>(R.id.img_recycler_view).visibility = View.VISIBLE

            fillCommon(info)
            //图片
            val imgList = mutableListOf<String>()
            val imageCount = when (info.content) {
                is List<*> -> {
                    imgList.addAll(info.content as List<String>)
                    imgList.size
                }
                else -> 0
            }
            val spanCount = when (imageCount) {
                0 -> 0
                1 -> 1
                else -> 4
            }

            if (spanCount == 0) {
                itemView.findViewById<RecyclerView>(R.id.img_recycler_view).visibility = View.GONE
            } else {
                itemView.findViewById<RecyclerView>(R.id.img_recycler_view).visibility = View.VISIBLE
                itemView.findViewById<RecyclerView>(R.id.img_recycler_view).apply {
                    layoutManager = GridLayoutManager(itemView.context, spanCount)
                }
                itemView.findViewById<RecyclerView>(R.id.img_recycler_view).adapter = GrowthImageAdapter(imgList, listener, position) // 填充数据
            }

            // The click listener is replaced on each bind so the lambda captures this row's log
            // and position.
            itemView.findViewById<ImageView>(R.id.btn_play).setOnClickListener {
                audioListener(info.descript, position, itemView)
            }
        }

        /**
         * Hides the audio bar and image grid; the video card shows coverPic loaded with corner
         * value 5 and the default image as placeholder.
         */
        fun bindVideo(info: GrowthLog, position: Int, tvWidth: Int) {
            itemView.findViewById<LinearLayout>(R.id.layout_audio).visibility = View.GONE
            itemView.findViewById<RecyclerView>(R.id.img_recycler_view).visibility = View.GONE
            itemView.findViewById<ExpandableTextView>(R.id.tv_img_word).visibility = View.VISIBLE
            itemView.findViewById<CardView>(R.id.layout_video).visibility = View.VISIBLE

            fillCommon(info)

            // 文字
            delWithWord(itemView.findViewById<ExpandableTextView>(R.id.tv_img_word), info.descript, tvWidth)
            itemView.context.displayRoundCornerImage(info.coverPic, 5, itemView.findViewById<ImageView>(R.id.iv_video_cover), R.mipmap.ic_img_default)
            // Stays empty when content is not a list or is an empty list; otherwise it is the
            // first element's toString.
            var videoPath = ""
            if (info.content is List<*>) {
                (info.content as List<*>).apply {
                    if (size > 0)
                        videoPath = get(0).toString()
                }
            }
            itemView.findViewById<CardView>(R.id.layout_video).setOnClickListener {
                videoListener(videoPath, info.coverPic, itemView)
            }
        }

        /**
         * Fills the header fields that all three row kinds share; the relation is wrapped in
         * full-width parentheses, e.g. a value R shows as （R）.
         */
        private fun fillCommon(info: GrowthLog) {
            // 家长信息
            itemView.findViewById<TextView>(R.id.tv_parent_name).text = info.patriarchName // 家长名字
            itemView.findViewById<TextView>(R.id.tv_parent_role).text = "（${info.relation}）"
            itemView.context.displayCircleImage(info.patriarchPic, itemView.findViewById<ImageView>(R.id.iv_header), R.mipmap.eg_default_baby)   // 家长头像
            // 内容
            itemView.findViewById<TextView>(R.id.tv_release_time).text = info.createdAt // 发布时间
        }

        /**
         * 处理文字显示/收起
         * @param word 文字
         */
        private fun delWithWord(tv: ExpandableTextView, word: String, tvWidth: Int) {
            // Reads the state left on this reused view and passes it back, 0 as 0 and any other
            // value as 1, so the rebind keeps that state while updating the text and width.
            if (tv.getExpandState() == 0) {
                tv.updateForRecyclerView(word, tvWidth, 0)
            } else {
                tv.updateForRecyclerView(word, tvWidth, 1)
            }
        }

        /**
         * A ClickableSpan whose click replaces the whole text of tv with word.
         */
        private inner class Clickable(private val tv: TextView, private val word: String) : ClickableSpan(), View.OnClickListener {

            override fun onClick(widget: View) {
                tv.text = word
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                // Draws the span in the textLink colour.
                ds.color = tv.context.resources.getColor(R.color.textLink)
                ds.isUnderlineText = false // 去除下划线
            }
        }
    }
}
