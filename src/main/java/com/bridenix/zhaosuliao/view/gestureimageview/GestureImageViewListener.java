/*
 * Callbacks carrying position and touch coordinates and a scale value.
 */
package com.bridenix.zhaosuliao.view.gestureimageview;

public interface GestureImageViewListener {
    void onPosition(float x, float y);

    void onScale(float scale);

    void onTouch(float x, float y);
}
