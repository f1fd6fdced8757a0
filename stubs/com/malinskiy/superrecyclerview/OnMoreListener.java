// Stand-in for com.malinskiy.superrecyclerview.OnMoreListener (SuperRecyclerView 1.1.4; the served artifact is built
// on android.support, the app on androidx). Called when the list is scrolled near its end.
package com.malinskiy.superrecyclerview;

public interface OnMoreListener {

    void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition);
}
