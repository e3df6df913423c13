/*
 * Clears its adapter whenever it is detached from the window. After the normal detach, swapAdapter
 * with null and true drops the adapter and removes and recycles the current views.
 */
package com.mivorio.dev623845.app681891;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class DetachingRecyclerView extends RecyclerView {

    public DetachingRecyclerView(Context context) {
        super(context);
    }

    public DetachingRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DetachingRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Detach adapter if attached to break connections
        swapAdapter(null, true);
    }
}
