/*
 * Marker interface with no methods; SmoothScrollListView stores one as bottomListener.
 */
package com.obmedor.videobench.view;

public interface OnBottomReachedListener {
}
