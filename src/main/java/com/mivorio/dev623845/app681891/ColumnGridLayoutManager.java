/*
 * Picks a GridLayoutManager span count whose column width comes closest to a configured target
 * width. The RecyclerView is held weakly from attach to detach. On attach computeSpanCount runs,
 * and if the view has no width yet, it registers a one-shot global layout listener that computes
 * again after layout. Every span change goes through setSpanCount, which records the count in
 * lastSpanCount as the input for the next computation.
 */
package com.mivorio.dev623845.app681891;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;

/**
 * A GridLayoutManager that sets the span count based on the desired column width
 */

public class ColumnGridLayoutManager extends GridLayoutManager {

    /**
     * Empty until attach and reset at detach, so while no view is attached computeSpanCount
     * returns its input.
     */
    protected WeakReference<RecyclerView> recyclerRef = new WeakReference<>(null);

    protected int lastSpanCount;

    public ColumnGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    protected final class SpanUpdateListener implements ViewTreeObserver.OnGlobalLayoutListener {
        private RecyclerView recyclerView;

        public SpanUpdateListener(RecyclerView recyclerView) {
            this.recyclerView = recyclerView;
        }

        @Override
        public final void onGlobalLayout() {
            // The listener removes itself first so that each one runs once; the removal method was
            // renamed at Jelly Bean.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            } else {
                recyclerView.getViewTreeObserver()
                        .removeOnGlobalLayoutListener(this);
            }

            GridLayoutManager layoutManager =
                    (GridLayoutManager) recyclerView.getLayoutManager();
            layoutManager.setSpanCount(computeSpanCount(lastSpanCount));
        }
    }


    /**
     * Tries span counts from defaultSpanCount up to eight more and returns the first local minimum
     * of the distance between the resulting column width and the desired one. It returns the input
     * unchanged when there is no view or when column sizing is off.
     */
    protected final int computeSpanCount(int defaultSpanCount) {
        RecyclerView recyclerView = recyclerRef.get();
        if (recyclerView == null) {
            return defaultSpanCount;
        }

        // If the RecyclerView has no width yet, decide after the next layout.
        if (recyclerView.getWidth() == 0) {
            recyclerView.getViewTreeObserver()
                    .addOnGlobalLayoutListener(new SpanUpdateListener(recyclerView));
            return defaultSpanCount;
        }

        Context context = recyclerView.getContext();

        if (!GridConfig.useColumnWidth(context)) {
            return defaultSpanCount;
        }

        // Desired column width.
        final int desiredColumnWidth =
                GridConfig.getDesiredGridWidth(context) / defaultSpanCount;
        int bestSpanCount = defaultSpanCount;

        int parentWidth = recyclerView.getWidth();

        int minDiff = Integer.MAX_VALUE;
        int prevDiff = Integer.MAX_VALUE;
        // Example: a desired width of 250 in a 1600 px view starting at 4 gives diffs of 150, 70,
        // 16 and then 22, which rises, so 6 is returned.
        for (int i = 0; i < 9; i++) {
            int spanCount = defaultSpanCount + i;
            final int diff = Math.abs((parentWidth / spanCount)
                    - desiredColumnWidth);
            if (diff < minDiff) {
                minDiff = diff;
                bestSpanCount = spanCount;
            } else if (diff > prevDiff) {
                return bestSpanCount;
            }
            prevDiff = diff;
        }

        return bestSpanCount;
    }


    @Override
    public void onAttachedToWindow(RecyclerView recyclerView) {
        super.onAttachedToWindow(recyclerView);

        recyclerRef = new WeakReference<>(recyclerView);

        // lastSpanCount holds the count from the constructor or from the last setSpanCount call.
        setSpanCount(computeSpanCount(lastSpanCount));
    }

    @Override
    public void onDetachedFromWindow(RecyclerView recyclerView, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(recyclerView, recycler);

        recyclerRef = new WeakReference<>(null);
    }

    @Override
    public void setSpanCount(int spanCount) {
        super.setSpanCount(spanCount);

        // Set the target so we have the correct value if this is modified from outside
        lastSpanCount = spanCount;
    }

}
