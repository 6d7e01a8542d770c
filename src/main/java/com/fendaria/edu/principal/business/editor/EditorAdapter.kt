/*
 * Shows the editor's content blocks as a RecyclerView list. Each H5 item's type string picks a
 * view type, which picks the layout and holder. Text and image rows bind their own H5 entry, while
 * vote rows bind the single H5Vote given to the adapter. Row taps and delete taps go to the two
 * callbacks with the bound position and bean.
 */
package com.fendaria.edu.principal.business.editor

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fendaria.edu.library.base.BaseViewHolder
import com.fendaria.edu.library.extension.displayImage
import com.fendaria.edu.principal.R
import com.fendaria.edu.principal.domain.H5
import com.fendaria.edu.principal.domain.H5Vote
import kotlinx.android.synthetic.main.item_h5_font.view.*

class EditorAdapter(
        val mList: MutableList<H5>,
        private val vote: H5Vote?,
        val listener: (position: Int, bean: H5) -> Unit,
        val deleteListener: (position: Int, bean: H5) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    // Unknown types map to -1, which onCreateViewHolder renders as an unbound row on the empty layout.
    override fun getItemViewType(position: Int): Int {
        // For example, an item whose type is "image" returns 1, so onCreateViewHolder inflates
        // item_h5_img into an IvHolder.
        return when(mList[position].type){
            "text" -> 0
            "image" -> 1
            "vote" -> 2
            else -> -1
        }
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // These numbers must match those from getItemViewType; -1 or any other value falls through
        // to the empty layout.
        return when(viewType){
            0 -> TvHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_h5_font, parent, false))
            1 -> IvHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_h5_img, parent, false))
            2 -> VoteHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_h5_vote, parent, false))
            else -> BaseViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_empty, parent, false))
        }
    }

    override fun getItemCount(): Int = mList.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Empty-layout holders match no branch and stay unbound. A vote row never reads
        // mList[position], so any number of "vote" items all show the same vote.
        when(holder){
            is TvHolder -> holder.bindData(mList[position], position, listener, deleteListener)
            is IvHolder -> holder.bindData(mList[position], position, listener, deleteListener)
            is VoteHolder -> holder.bindData(vote, position, listener)
        }
    }
    inner class TvHolder(itemView: View) : BaseViewHolder(itemView) {
        fun bindData(mH5: H5,  position: Int, listener: (position: Int, bean: H5) -> Unit, deleteListener: (position: Int, bean: H5) -> Unit) {
            // The content is read as HTML markup, not plain text.
            itemView.et.setHtml(mH5.content)
            itemView.et.setBackgroundColor(Color.parseColor("#F5F5F5"))
            itemView.et.setPadding(10, 14, 18, 14)
            itemView.et.setFocus(false)
            // Both callbacks get the position captured at bind time, not one re-read when the tap
            // happens.
            itemView.findViewById<ImageView>(R.id.iv_delete).setOnClickListener {
                deleteListener.invoke(position, mH5)
            }

            itemView.setOnClickListener {
                listener.invoke(position, mH5)}
        }
    }

    class IvHolder(itemView: View) : BaseViewHolder(itemView) {
        fun bindData(mH5: H5,  position: Int, listener: (position: Int, bean: H5) -> Unit, deleteListener: (position: Int, bean: H5) -> Unit) {
            // Here content is used as the image address, unlike the text row, where it is HTML.
            itemView.context.displayImage(mH5.content, itemView.findViewById<ImageView>(R.id.iv_product), R.mipmap.ic_img_default_big, R.mipmap.ic_img_default_big)

            itemView.findViewById<ImageView>(R.id.iv_delete).setOnClickListener {
                deleteListener.invoke(position, mH5)
            }
            itemView.setOnClickListener {
                listener.invoke(position, mH5)
            }
        }

    }

    class VoteHolder(itemView: View) : BaseViewHolder(itemView) {
        fun bindData(vote: H5Vote?, position: Int, listener: (position: Int, bean: H5) -> Unit) {
            // Requires a non-null vote, because the !! on subject or type throws when it is null.
            // A subject "Lunch" with type 3 gives the title "Lunch(最多可选3项)".
            itemView.findViewById<TextView>(R.id.tv_vote_name).text = vote?.subject!! + "(最多可选" + vote?.type!! + "项)"

            // A recycled holder still holds the previous vote's option rows, so they are cleared
            // before one row is added for each entry of vote.data.
            itemView.findViewById<LinearLayout>(R.id.ll_options).removeAllViews()
            for (option in vote.data){
                val optionView = LayoutInflater.from(itemView.context).inflate(R.layout.item_editor_option, null)
                optionView.findViewById<TextView>(R.id.tv_option_name).text = option.name
                this@VoteHolder.itemView.findViewById<LinearLayout>(R.id.ll_options).addView(optionView)
            }
            this@VoteHolder.itemView.setOnClickListener {
                // The tap sends a new H5 with type "vote" and empty fields instead of a list item,
                // so the receiver learns only the position and that a vote was tapped.
                listener.invoke(position, H5("vote", "", ""))
            }
        }

    }



}
