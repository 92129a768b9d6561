/*
 * Turns the view by fixed yaw and pitch deltas about a point over a set duration, with an
 * ease-in-out interpolator. start opens the rotation on the controller at that point. Every tick
 * sets the rotation to the share of the deltas that matches the elapsed time, measured from the
 * starting frame, and stop closes the rotation.
 */
package com.luciad.internal.lightspeed.view.camera.gesture.rotation;

import com.luciad.internal.lightspeed.view.gesture.controller.RotateController;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.view.ILcdView;
import com.luciad.view.animation.ALcdAnimation;
import com.luciad.view.animation.Interpolators;
import com.luciad.view.lightspeed.ILspView;

/*
 * Animation that rotates the view around a point by a given yaw and pitch delta.
 */
class FlyToAnimation extends ALcdAnimation {

    private TLcdXYZPoint targetPoint = new TLcdXYZPoint();
    private double yawDelta;
    private double pitchDelta;
    private ILspView view;
    private boolean loop;
    private RotateController controller;

    FlyToAnimation(RotateController controller,
                   ILcdPoint targetPoint,
                   double yawDelta,
                   double pitchDelta,
                   double duration,
                   boolean loop,
                   ILspView view) {
        super(duration, new ILcdView[]{view});
        this.controller = controller;
        this.loop = loop;
        this.view = view;
        this.targetPoint.move3D(targetPoint);
        this.yawDelta = yawDelta;
        this.pitchDelta = pitchDelta;

        // Make sure we spin the 'correct' way.
        while (this.yawDelta > 180.0) {
            this.yawDelta -= 360.0;
        }
        while (this.yawDelta < -180.0) {
            this.yawDelta += 360.0;
        }

        setInterpolator(Interpolators.EASE_IN_OUT);
    }

    @Override
    public void start() {
        controller.initRotation(targetPoint, view);
    }

    @Override
    public void stop() {
        controller.resetRotation(view);
    }

    @Override
    public boolean isLoop() {
        // The strategies in this package pass false, so their fly-to animations run once.
        return loop;
    }

    public void restart() {
        // Nothing to reset: the rotation only depends on the time passed to setTimeImpl.
    }

    protected void setTimeImpl(double timeDiff) {
        // k is the finished fraction, capped at 1 so late ticks land exactly on the full deltas.
        // rotateFromStart makes each tick absolute rather than cumulative.
        double k = timeDiff / getDuration();
        if (k > 1.0) {
            k = 1.0;
        }

        double yaw = yawDelta * k;
        double pitch = pitchDelta * k;
        controller.rotateFromStart(yaw, pitch, view);
    }

}
