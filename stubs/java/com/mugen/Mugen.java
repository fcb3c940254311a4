/*
 * Stand-in for the Mugen library (com.vinaysshenoy:mugen), whose served AAR is built on the old
 * support RecyclerView and can't take androidx's: joins a RecyclerView to its load-more callbacks.
 */
package com.mugen;

import androidx.recyclerview.widget.RecyclerView;

import com.mugen.attachers.BaseAttacher;

public class Mugen {
    private final RecyclerView recyclerView;
    private final MugenCallbacks callbacks;

    private Mugen(RecyclerView recyclerView, MugenCallbacks callbacks) {
        this.recyclerView = recyclerView;
        this.callbacks = callbacks;
    }

    public static Mugen with(RecyclerView recyclerView, MugenCallbacks callbacks) {
        return new Mugen(recyclerView, callbacks);
    }

    /**
     * Starts watching the list's scrolling.
     */
    public BaseAttacher start() {
        BaseAttacher attacher = new BaseAttacher(callbacks);
        recyclerView.addOnScrollListener(attacher);
        return attacher;
    }
}
