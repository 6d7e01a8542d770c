/*
 * Fills a grid of MyAlbum entries with cells of one fixed height, each showing the album image
 * and, in edit mode, an overlay and a selection toggle. getView reuses the holder kept in a
 * recycled view's tag, then sets every visibility again so a reused cell never shows the previous
 * item's state. A tap on the image passes data.img to preConsumer. A tap on the toggle flips that
 * MyAlbum's selected flag in place, then runs selectAction so the caller can read the new
 * selection from the same list.
 */
package com.fendaria.edu.principal.business.mine

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.RelativeLayout

import com.fendaria.edu.library.base.BaseViewHolder
import com.fendaria.edu.library.extension.displayImage
import com.fendaria.edu.principal.R
import com.fendaria.edu.principal.domain.MyAlbum

import io.reactivex.functions.Action
import io.reactivex.functions.Consumer

/**
 * The list reference is stored as given, so flag changes made here or by the caller appear on the
 * next getView.
 */
class MyAlbumGridAdapter(
    private val selectAction:Action,
    private val preConsumer:Consumer<String>,
    private val itemHeight: Int,
    private val mList: List<MyAlbum>,
    private val context: Context
) : BaseAdapter() {
    override fun getCount(): Int {
        return mList.size
    }

    override fun getItem(position: Int): Any {
        return mList[position]
    }

    /**
     * Ids are just positions, so they are not stable if the list changes.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val data = mList[position]
        var view = convertView
        val mHolder: MyAlbumHolder
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_myalum, null)
            mHolder = MyAlbumHolder(view)
            // The holder goes in the tag so the else branch can cast it back; a convertView
            // without this holder as its tag would fail that cast.
            view!!.tag = mHolder
        } else {
            mHolder = view.tag as MyAlbumHolder
        }
        // Existing params are changed in place; if rl has none, MATCH_PARENT-wide params are
        // created. Either way the height becomes itemHeight.
        var lp = mHolder.rl.layoutParams
        if (lp != null) {
            lp.height = itemHeight
        } else {
            lp = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                itemHeight
            )
        }
        mHolder.rl.layoutParams = lp
        mHolder.itemView.context.displayImage(data.img,mHolder.iv)
        mHolder.iv.visibility = View.VISIBLE

        mHolder.iv_choose.visibility = View.GONE
        mHolder.view1.visibility = View.GONE
        if (data.isEditing) {
            mHolder.view1.visibility = View.VISIBLE
            mHolder.iv_choose.visibility = View.VISIBLE
            if (data.selected)
                mHolder.iv_choose.setImageResource(R.mipmap.ic_cb_check)
            else {
                mHolder.iv_choose.setImageResource(R.mipmap.ic_choose_no)
            }
        } else  {
            mHolder.iv_choose.setImageResource(R.mipmap.ic_choose_no)
            mHolder.view1.visibility = View.GONE
            mHolder.iv_choose.visibility = View.GONE
        }
        // Listeners are set again on every bind so they capture this position's data instead of
        // the item the recycled view held before.
        mHolder.iv.setOnClickListener( object :View.OnClickListener{
            override fun onClick(v: View) {
                try {
                    preConsumer.accept(data.img)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
        mHolder.iv_choose.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // The icon changes at once, with no adapter refresh. selectAction runs only after
                // the flag flips. Callback exceptions are printed and swallowed.
                if (data.selected) {
                    mHolder.iv_choose.setImageResource(R.mipmap.ic_choose_no)
                    data.selected = false
                } else {
                    mHolder.iv_choose.setImageResource(R.mipmap.ic_cb_check)
                    data.selected = true
                }
                try {
                    selectAction.run()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

        })
        return view
    }


    /**
     * Looks up the four views once per inflated cell; iv's id comes from the library module's R.
     */
    class MyAlbumHolder(itemView: View) : BaseViewHolder(itemView) {

    var iv: ImageView
    var iv_choose: ImageView
    var rl: RelativeLayout
    var view1: View

    init {
        iv = itemView.findViewById(com.fendaria.edu.library.R.id.iv)
        iv_choose = itemView.findViewById(R.id.iv_choose)
        rl = itemView.findViewById(R.id.rl)
        view1 = itemView.findViewById(R.id.view)

    }
}
}
