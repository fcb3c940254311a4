/*
 * Stand-in for the Mugen library (com.vinaysshenoy:mugen), whose served AAR is built on the old
 * support RecyclerView and can't take androidx's: asks for more rows when the list is scrolled
 * near its end.
 */
package com.mugen.attachers;

import androidx.recyclerview.widget.RecyclerView;

import com.mugen.MugenCallbacks;

public class BaseAttacher extends RecyclerView.OnScrollListener {
    private final MugenCallbacks callbacks;
    private boolean loadMoreEnabled = true;
    private int loadMoreOffset;

    public BaseAttacher(MugenCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    public void setLoadMoreEnabled(boolean loadMoreEnabled) {
        this.loadMoreEnabled = loadMoreEnabled;
    }

    public void setLoadMoreOffset(int loadMoreOffset) {
        this.loadMoreOffset = loadMoreOffset;
    }

    /**
     * Calls onLoadMore when the last visible row is within the offset of the list's end, unless
     * load-more is off, a load is running or everything is loaded.
     */
    @Override
    public void onScrolled(RecyclerView view, int dx, int dy) {
        RecyclerView.LayoutManager layoutManager = view.getLayoutManager();
        if (!loadMoreEnabled || layoutManager == null || layoutManager.getChildCount() == 0
                || callbacks.isLoading() || callbacks.hasLoadedAllItems()) {
            return;
        }
        int lastVisible = layoutManager.getPosition(layoutManager.getChildAt(layoutManager.getChildCount() - 1));
        if (lastVisible >= layoutManager.getItemCount() - 1 - loadMoreOffset) {
            callbacks.onLoadMore();
        }
    }
}
