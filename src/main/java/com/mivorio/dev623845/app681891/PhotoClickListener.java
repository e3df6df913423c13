package com.mivorio.dev623845.app681891;

/**
 * Told which grid cell was tapped.
 */
public interface PhotoClickListener {
    void openContent(int position);
}
