/*
 * Scales and lifts the cards of a ViewPager as the user swipes. onPageScrolled works out which
 * card is leaving and which is arriving, then sets their elevation, and their scale too when
 * enlarged is on. setEnlarged animates the current card between normal size and 1.1 times. The
 * constructor registers the listener with the pager, and the adapter supplies the cards, their
 * count and the base elevation.
 */
package com.ixnolia.app.view.cardscale;

import android.view.View;

import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.ViewPager;

import com.ixnolia.app.view.adapter.WordCardPagerAdapter;

public class CardScaleListener implements ViewPager.PageTransformer, ViewPager.OnPageChangeListener {
    private ViewPager pager;
    private WordCardPagerAdapter provider;
    private boolean enlarged;
    /**
     * positionOffset from the last scroll event that passed the bounds check; comparing against it
     * gives the swipe direction.
     */
    private float lastOffset;


    public CardScaleListener(ViewPager pager, WordCardPagerAdapter provider) {
        this.pager = pager;
        pager.addOnPageChangeListener(this);
        this.provider = provider;
    }

    public void setEnlarged(boolean enlarged) {
        // Only a change of state animates; passing the value already held changes nothing.
        if (this.enlarged && !enlarged) {
            CardView currentCard = provider.getCardView(pager.getCurrentItem());
            if (currentCard != null) {
                currentCard.animate().scaleY(1f);
                currentCard.animate().scaleX(1f);
            }
        } else if (!this.enlarged && enlarged) {
            CardView currentCard = provider.getCardView(pager.getCurrentItem());
            if (currentCard != null) {
                currentCard.animate().scaleY(1.1f);
                currentCard.animate().scaleX(1.1f);
            }
        }
        this.enlarged = enlarged;
    }

    @Override
    public void transformPage(View page, float position) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        float baseElevation = provider.getBaseElevation();
        // A falling offset counts as going left; an unchanged or rising offset counts as going
        // right.
        boolean goingLeft = lastOffset > positionOffset;
        int currentPosition;
        int nextPosition;
        float realOffset;
        // When going left, the page right of position is the current one and the offset is inverted
        if (goingLeft) {
            currentPosition = position + 1;
            nextPosition = position;
            realOffset = 1f - positionOffset;
        } else {
            realOffset = positionOffset;
            currentPosition = position;
            nextPosition = position + 1;
        }
        // Skips the event when either index is past the last card, such as position+1 on the final
        // page; lastOffset then keeps its old value.
        if (nextPosition <= provider.getCount() - 1 && currentPosition <= provider.getCount() - 1) {
            CardView currentCard = provider.getCardView(currentPosition);
            if (currentCard != null) {
                // the current card shrinks and lowers as it is scrolled away
                if (enlarged) {
                    // Scale runs from 1.1 at realOffset 0 down to 1.0 at 1. With realOffset 0.25
                    // the leaving card is 1.075 and the arriving card is 1.025.
                    float scale = (float) ((1f - realOffset) * 0.1 + 1.0);
                    currentCard.setScaleX(scale);
                    currentCard.setScaleY(scale);
                }
                // Elevation runs from 8 times the base down to the base. With base 2 and
                // realOffset 0.25 the leaving card gets 2*7*0.75+2 = 12.5 and the arriving card
                // gets 2+14*0.25 = 5.5.
                currentCard.setCardElevation(baseElevation * 7f * (1f - realOffset) + baseElevation);
            }
            CardView nextCard = provider.getCardView(nextPosition);
            if (nextCard != null) {
                // the next card grows and rises as it is scrolled in
                if (enlarged) {
                    float scale = (float) (realOffset * 0.1 + 1.0);
                    nextCard.setScaleX(scale);
                    nextCard.setScaleY(scale);
                }
                nextCard.setCardElevation(baseElevation + 7f * baseElevation * realOffset);
            }
            // set the last offset
            lastOffset = positionOffset;
        }

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageSelected(int position) {

    }


}
