/*
 * Supplies paged cards by position, their count and a base elevation.
 */
package com.ixnolia.app.view.cardscale;

import androidx.cardview.widget.CardView;

public interface CardProvider {
    static final int CARD_LIMIT = 8;

    float getBaseElevation();

    CardView getCardView(int position);

    int getCount();

}
