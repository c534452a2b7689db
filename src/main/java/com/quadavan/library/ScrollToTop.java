/*
 * Returns a scrollable view to its top; BaseListFragment implements it and also calls it on a host
 * activity that implements it.
 */
package com.quadavan.library;

public interface ScrollToTop {
    void scrollToTop();
}
