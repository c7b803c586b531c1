/*
 * Receives each fling step's offset and a completion call when it stops.
 */
package com.bridenix.zhaosuliao.view.gestureimageview;

public interface FlingAnimationListener {
    void onMove(float deltaX, float deltaY);

    void onComplete();
}
