/*
 * Feeds an expandable list with areas as groups and each area's videos as children, reading every
 * row by index straight from mAreaList and that area's videoList. Group rows show the area name
 * and hide a separator view only for the first group. Child rows reuse one layout in two states
 * chosen by openStatus: open videos show a cover image and a play button, others show an open-time
 * text instead. A tap on the play button passes that row's video to mListener. Because rows are
 * recycled through convertView, each bind sets every visibility in both states.
 */
package com.fendaria.edu.principal.business.schoolvideo

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import android.widget.ImageView
import android.widget.TextView

import com.fendaria.edu.library.extension.displayImage
import com.fendaria.edu.principal.R
import com.fendaria.edu.principal.domain.SchoolVideoAreaObj
import com.fendaria.edu.principal.domain.SchoolVideoObj

/**
 * mListener receives the video bound to the row whose play button was tapped; the adapter starts
 * nothing itself.
 */
class SchoolVideoEvlAdapter(val context: Context, val mAreaList: List<SchoolVideoAreaObj>, val mListener: (SchoolVideoObj) -> Unit) : BaseExpandableListAdapter() {

    override fun getGroup(groupPosition: Int): Any {
        return mAreaList[groupPosition]
    }

    override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean {
        return true
    }

    override fun hasStableIds(): Boolean {
        return true
    }

    override fun getGroupView(groupPosition: Int, isExpanded: Boolean, convertView: View?, parent: ViewGroup?): View {

        // A recycled row still carries the text and visibility from its last bind, which the lines
        // below overwrite.
        var groupview: View? = convertView ?: LayoutInflater.from(context).inflate(R.layout.item_school_video_area, null)
        groupview?.findViewById<TextView?>(R.id.tv_area_name)?.let {
            it.text = mAreaList[groupPosition].name
        }
        // For groups 0, 1 and 2, the separator shows on 1 and 2 only; both branches set it because
        // a recycled row may arrive in either state.
        if (groupPosition == 0) {
            groupview?.findViewById<View?>(R.id.view_view)?.visibility = View.GONE
        } else {
            groupview?.findViewById<View?>(R.id.view_view)?.visibility = View.VISIBLE
        }
        return groupview ?: throw NullPointerException()
    }

    override fun getChildView(groupPosition: Int, childPosition: Int, isLastChild: Boolean, convertView: View?, parent: ViewGroup?): View {

        var childView: View? = convertView ?: LayoutInflater.from(context).inflate(R.layout.item_school_video, null)
        // The click listener below captures this bean, so a tap delivers the video from the latest
        // bind of the row.
        val bean = mAreaList[groupPosition].videoList[childPosition]
        childView?.findViewById<TextView?>(R.id.tv_video_name)?.let {
            it.text = bean.name

        }
        // Only the exact string "1" counts as open; any other value, null included, takes the
        // branch that shows the time fields.
        if (bean.openStatus == "1") {
            childView?.findViewById<TextView?>(R.id.tv_time_title)?.let {
                it.visibility = View.GONE

            }
            childView?.findViewById<TextView?>(R.id.tv_time_content)?.let {
                it.visibility = View.GONE

            }
            childView?.findViewById<View?>(R.id.tv_time_line)?.let {
                it.visibility = View.GONE

            }
            childView?.findViewById<ImageView?>(R.id.iv_play)?.let {
                it.visibility = View.VISIBLE
            }
            // The cover is loaded only in the open state, and a missing image view throws here.
            displayImage(context, bean.coverPic, childView?.findViewById<ImageView?>(R.id.iv_image) ?: throw NullPointerException())
        } else {
            childView?.findViewById<TextView?>(R.id.tv_time_title)?.let {
                it.visibility = View.VISIBLE

            }
            childView?.findViewById<TextView?>(R.id.tv_time_content)?.let {
                it.visibility = View.VISIBLE

            }
            childView?.findViewById<View?>(R.id.tv_time_line)?.let {
                it.visibility = View.VISIBLE

            }
            childView?.findViewById<ImageView?>(R.id.iv_play)?.let {
                it.visibility = View.GONE
            }
            // The start and end times are joined by a tilde, so 08:00 and 17:00 give the label
            // followed by 08:00～17:00.
            childView?.findViewById<TextView?>(R.id.tv_time_content)?.let {
                it.text = "开放时间：${bean.openStartTime}～${bean.openEndTime}"

            }
        }

        // The listener is set again on every bind so a recycled button points at the current bean;
        // it is attached even in the closed state, where the button is GONE and takes no taps.
        childView?.findViewById<ImageView?>(R.id.iv_play)?.let {
            it.setOnClickListener {
                mListener(bean)
            }
        }

        return childView ?: throw NullPointerException()
    }

    /**
     * The count comes from the same videoList that getChildView and getChild index into, which
     * keeps their child positions in range.
     */
    override fun getChildrenCount(groupPosition: Int): Int {
        return mAreaList[groupPosition].videoList.size
    }

    override fun getChild(groupPosition: Int, childPosition: Int): Any {
        return mAreaList[groupPosition].videoList[childPosition]
    }

    override fun getGroupId(groupPosition: Int): Long {
        return groupPosition.toLong()
    }

    /**
     * The id is the child position alone, so children at the same index in different groups share
     * an id.
     */
    override fun getChildId(groupPosition: Int, childPosition: Int): Long {
        return childPosition.toLong()
    }


    override fun getGroupCount(): Int {
        return mAreaList.size
    }


}
