/*
 * Stand-in for the Mugen library (com.vinaysshenoy:mugen), whose served AAR is built on the old
 * support RecyclerView and can't take androidx's: the callbacks that a list's load-more asks.
 */
package com.mugen;

public interface MugenCallbacks {
    void onLoadMore();

    boolean isLoading();

    boolean hasLoadedAllItems();
}
