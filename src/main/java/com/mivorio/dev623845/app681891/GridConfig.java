package com.mivorio.dev623845.app681891;

import android.content.Context;

/**
 * The grid settings from resources: whether the column count follows a desired width, and that
 * width.
 */
public final class GridConfig {

    private GridConfig() {
    }

    public static boolean useColumnWidth(Context context) {
        return context.getResources().getBoolean(R.bool.use_column_width);
    }

    public static int getDesiredGridWidth(Context context) {
        return context.getResources().getDimensionPixelSize(R.dimen.desired_grid_width);
    }
}
