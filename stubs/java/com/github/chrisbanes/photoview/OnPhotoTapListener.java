// Stand-in for PhotoView (com.github.chrisbanes.photoview, not served by any registry): written from its callers.
package com.github.chrisbanes.photoview;

import android.widget.ImageView;

/** Told of a tap on the photo; x and y are fractions (0-1) of the photo's width and height. */
public interface OnPhotoTapListener {

    void onPhotoTap(ImageView view, float x, float y);
}
