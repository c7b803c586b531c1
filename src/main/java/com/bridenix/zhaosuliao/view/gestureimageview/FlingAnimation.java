/*
 * Moves by velocity times elapsed time on each update, then shrinks both velocities by factor, and
 * reports moves and completion to an optional listener.
 */
package com.bridenix.zhaosuliao.view.gestureimageview;

public class FlingAnimation implements Animation {

    private float velocityX;
    private float velocityY;
    private float factor = 0.95f;
    private float threshold = 10;

    private FlingAnimationListener listener;

    public FlingAnimation() {
    }

    /**
     * With velocityX 1000 and 16 ms, the step moves 16 px and the velocity drops to 950; the decay
     * is applied per call, and the fling stops once either axis reaches 10 or less.
     */
    @Override
    public boolean update(GestureImageView view, long deltaTimeInMills) {
        float time = (float) deltaTimeInMills / 1000f;

        float deltaX = velocityX * time;
        float deltaY = velocityY * time;

        velocityX *= factor;
        velocityY *= factor;

        boolean active = Math.abs(velocityX) > threshold && Math.abs(velocityY) > threshold;
        if (listener != null) {
            listener.onMove(deltaX, deltaY);
            if (!active) {
                listener.onComplete();
            }
        }

        return active;
    }

    public void setVelocityX(float velocityX) {
        this.velocityX = velocityX;
    }

    public void setVelocityY(float velocityY) {
        this.velocityY = velocityY;
    }

    public void setFactor(float factor) {
        this.factor = factor;
    }

    public void setListener(FlingAnimationListener listener) {
        this.listener = listener;
    }
}
