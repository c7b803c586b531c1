/*
 * Receives an x and y offset for each move step.
 */
package com.bridenix.zhaosuliao.view.gestureimageview;

public interface MoveAnimationListener {
    void onMove(float deltaX, float deltaY);
}
