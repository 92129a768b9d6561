/*
 * A constant-rate rotation whose yaw and pitch rates are fixed at construction.
 * AbstractViewAnimation multiplies these rates by the time elapsed at each tick.
 */
package com.luciad.internal.lightspeed.view.camera.gesture.rotation;

import com.luciad.internal.lightspeed.view.gesture.controller.RotateController;
import com.luciad.shape.ILcdPoint;
import com.luciad.view.lightspeed.ILspView;

public class SpeedViewAnimation extends AbstractViewAnimation {

    private double yawSpeed;
    private double pitchSpeed;

    /**
     * pitchSpeed has an effect only when the view uses a 3D transformation; RotationStrategy
     * passes 0 for it.
     */
    public SpeedViewAnimation(RotateController controller,
                              ILcdPoint startPoint,
                              ILspView view,
                              double yawSpeed,
                              double pitchSpeed) {
        super(controller, startPoint, view);
        this.yawSpeed = yawSpeed;
        this.pitchSpeed = pitchSpeed;
    }


    @Override
    public double getYawSpeed() {
        return yawSpeed;
    }

    @Override
    public double getPitchSpeed() {
        return pitchSpeed;
    }
}
