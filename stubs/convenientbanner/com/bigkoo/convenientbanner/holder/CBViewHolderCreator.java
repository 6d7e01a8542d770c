/*
 * Stand-in for ConvenientBanner's (2.0.5-style) com.bigkoo.convenientbanner.holder.CBViewHolderCreator:
 * makes a new Holder for each page.
 */
package com.bigkoo.convenientbanner.holder;

public interface CBViewHolderCreator<H> {
    H createHolder();
}
