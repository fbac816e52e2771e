/*
 * LRU cache of Bitmaps keyed by Integer for DisplayActivity; with the default entry sizing,
 * maxSize caps the number of entries.
 */
package com.obmedor.videobench.activity;

import android.graphics.Bitmap;

final class ThumbnailCache extends android.support.v4.util.LruCache<Integer, Bitmap> {
    
    final DisplayActivity activity;
    
    ThumbnailCache(DisplayActivity activity, int maxSize) {
        super(maxSize);        
        this.activity = activity;
    }
}
