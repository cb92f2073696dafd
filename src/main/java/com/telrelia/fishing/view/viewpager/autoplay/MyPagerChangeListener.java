package com.telrelia.fishing.view.viewpager.autoplay;

/**
 * viewpager position change listener
 */
public interface MyPagerChangeListener {
    /**
     * Receives the newly selected page index forwarded by PostPageChange.
     */
    public void onPagerSelected(int position);
}
