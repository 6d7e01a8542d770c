/*
 * Pages a fixed list of ImageViews in a ViewPager. The key object for each page is the view
 * itself, so isViewFromObject is only an equality check. instantiateItem attaches the view at a
 * position and destroyItem detaches it.
 */
package com.fendaria.edu.principal.ui.adatper

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter

class GuideAdapter(val imageViews: ArrayList<ImageView> ) : PagerAdapter() {


    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view == obj
    }

    override fun getCount(): Int = imageViews.size


    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(imageViews[position])
    }

    /**
     * The same ImageView instance comes back each time its page is rebuilt, so it must be removed
     * in destroyItem before it can be added again.
     */
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        container.addView(imageViews[position])

        return imageViews[position]
    }

}
