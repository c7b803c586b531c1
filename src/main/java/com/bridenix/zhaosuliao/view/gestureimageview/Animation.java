/*
 * Per-frame step for a GestureImageView; FlingAnimation returns false when finished.
 */
package com.bridenix.zhaosuliao.view.gestureimageview;

public interface Animation {
    boolean update(GestureImageView view, long now);
}
