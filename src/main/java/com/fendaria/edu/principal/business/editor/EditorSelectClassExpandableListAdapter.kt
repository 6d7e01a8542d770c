/*
 * Adapter that shows grades as groups and their classes as children, with each checkbox bound to
 * the isSelected flag on the shared GradeInfo objects. Ticking a grade ticks or clears all its
 * classes. Ticking a class updates that class and sets the grade flag when its classes are all
 * ticked or all clear. Each change calls notifyDataSetChanged so visible rows rebind from the
 * updated flags. The list is held by reference, so edits the activity makes appear after it
 * notifies the adapter.
 */
package com.fendaria.edu.principal.business.editor

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import android.widget.CheckBox
import android.widget.TextView

import com.fendaria.edu.principal.R
import com.fendaria.edu.principal.domain.GradeInfo

class EditorSelectClassExpandableListAdapter(val mList: List<GradeInfo>,val mContext: Context): BaseExpandableListAdapter() {

    override fun getGroup(groupPosition: Int): Any {
        return mList[groupPosition]
    }

    override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean {
        return true
    }

    override fun hasStableIds(): Boolean {
        return true
    }

    override fun getGroupView(groupPosition: Int, isExpanded: Boolean, convertView: View?, parent: ViewGroup?): View {
        // Reuses a recycled row when one is passed in and inflates a new one otherwise.
        val view = convertView ?: LayoutInflater.from(mContext).inflate(R.layout.item_elv_grade,null)

        view.findViewById<TextView>(R.id.tv_grade_name)?.text = mList[groupPosition].gradeName

        // The listener is reattached on every bind because a recycled view must act on the current
        // groupPosition. Checking a grade selects or clears all of its classes. The state is set
        // with no listener, so binding a recycled view changes no selection.
        view.findViewById<CheckBox>(R.id.cb_grade).setOnCheckedChangeListener(null)
        view.findViewById<CheckBox>(R.id.cb_grade).isChecked = mList[groupPosition].isSelected
        view.findViewById<CheckBox>(R.id.cb_grade).setOnCheckedChangeListener { checkBox, checked ->
            mList[groupPosition].isSelected = checked
            mList[groupPosition].classes.forEach {

                it.isSelected = checked
            }
            notifyDataSetChanged()
        }

        // Tapping anywhere on the grade row toggles its checkbox and goes through the listener
        // above.
        view.setOnClickListener {
            view.findViewById<CheckBox>(R.id.cb_grade).isChecked = !view.findViewById<CheckBox>(R.id.cb_grade).isChecked
        }

        return view
    }

    override fun getChildrenCount(groupPosition: Int): Int {
        // A grade has one child row per class.
        return mList[groupPosition].classes.size
    }

    override fun getChild(groupPosition: Int, childPosition: Int): Any {
        return mList[groupPosition].classes[childPosition]
    }

    /**
     * Group ids are simply positions.
     */
    override fun getGroupId(groupPosition: Int): Long {
        return groupPosition.toLong()
    }

    override fun getChildView(groupPosition: Int, childPosition: Int, isLastChild: Boolean, convertView: View?, parent: ViewGroup?): View {
        val view = convertView ?: LayoutInflater.from(mContext).inflate(R.layout.item_elv_class,null)

        view.findViewById<TextView>(R.id.tv_class_name)?.text = mList[groupPosition].classes[childPosition].className

        // Attached on every bind so the listener acts on the class at the current positions.
        view.findViewById<CheckBox>(R.id.cb_class).setOnCheckedChangeListener { checkBox, checked ->
            mList[groupPosition].classes[childPosition].isSelected = checked

            //子选全不选，全选 同步父
            var allCheck = true
            // After the change, both flags are recomputed from all classes of this grade.
            var allNoCheck = true
            mList[groupPosition].classes.forEach {

                if (!it.isSelected) {
                    allCheck = false
                }

                // Any one ticked class means the grade is not fully cleared.
                if(it.isSelected){
                    allNoCheck = false
                }
            }


            // Mixed selection changes nothing: with 2 of 3 classes ticked neither flag holds, so
            // the grade keeps its previous state.
            if (allCheck){
                mList[groupPosition].isSelected = true
                notifyDataSetChanged()
            } else if(allNoCheck){
                mList[groupPosition].isSelected = false
                notifyDataSetChanged()
            }
        }
        // Tapping the class row toggles its checkbox and triggers the listener.
        view.setOnClickListener {
            view.findViewById<CheckBox>(R.id.cb_class).isChecked = !view.findViewById<CheckBox>(R.id.cb_class).isChecked
        }

        // Shows this class's stored selection on the possibly recycled checkbox.
        view.findViewById<CheckBox>(R.id.cb_class).isChecked = mList[groupPosition].classes[childPosition].isSelected

        return view
    }

    /**
     * Child ids are positions within their own grade.
     */
    override fun getChildId(groupPosition: Int, childPosition: Int): Long {
        return childPosition.toLong()
    }

    /**
     * One group per grade in the shared list.
     */
    override fun getGroupCount(): Int {
        return mList.size
    }
}
