/*
 * Marker interface with no methods; SmoothScrollListView stores one as topListener.
 */
package com.obmedor.videobench.view;

public interface OnTopReachedListener {
}
