package com.ky.gamesdk.plugin.base.cardview;

import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Gives card drawing code read access to the card's padding, corner and background settings, and
 * lets it write back shadow padding, background and minimum size without using the view class
 * directly.
 */
interface CardViewDelegate {
        /**
         * Returns whether CardView uses compat padding.
         */
        boolean getUseCompatPadding();
        /**
         * Returns whether CardView prevents content from overlapping rounded corners.
         */
        boolean getPreventCornerOverlap();
        /**
         * Returns the Drawable used as CardView background.
         */
        Drawable getCardBackground();
        /**
         * Returns the backing View implementation of this delegate.
         */
        View getCardView();
        /**
         * Sets the shadow padding.
         */
        void setShadowPadding(int left, int top, int right, int bottom);
        /**
         * Sets the background drawable.
         */
        void setCardBackground(Drawable drawable);

        /**
         * Sets the minimum width and height of the card view.
         */
        void setMinWidthHeightInternal(int width, int height);
    }
