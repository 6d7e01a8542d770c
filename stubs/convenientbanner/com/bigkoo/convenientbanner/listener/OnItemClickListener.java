/*
 * Stand-in for ConvenientBanner's com.bigkoo.convenientbanner.listener.OnItemClickListener: a page
 * was tapped (position is the page's index in the data).
 */
package com.bigkoo.convenientbanner.listener;

public interface OnItemClickListener {
    void onItemClick(int position);
}
