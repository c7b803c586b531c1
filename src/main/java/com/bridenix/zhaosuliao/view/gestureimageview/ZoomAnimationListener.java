/*
 * Receives a scale with its focus point, and a completion notice.
 */
package com.bridenix.zhaosuliao.view.gestureimageview;

public interface ZoomAnimationListener {

    void onComplete();

    void onZoom(float scale, float focusX, float focusY);
}
