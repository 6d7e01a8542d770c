/*
 * Declares what a card view supplies to code that draws it: the card's background (read and
 * replace), minimum size, shadow padding, two padding flags, and the view itself.
 */
package com.fendaria.edu.library.ui.cardview;

import android.graphics.drawable.Drawable;
import android.view.View;

interface CardViewDelegate {
    Drawable getCardBackground();

    void setMinWidthHeightInternal(int width, int height);

    void setShadowPadding(int left, int top, int right, int bottom);

    void setCardBackground(Drawable drawable);

    boolean getPreventCornerOverlap();

    boolean getUseCompatPadding();

    View getCardView();
}
