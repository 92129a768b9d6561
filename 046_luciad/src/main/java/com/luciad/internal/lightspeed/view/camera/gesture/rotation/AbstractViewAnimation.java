/*
 * Base for looping animations that keep turning a view at constant rates supplied by subclasses.
 * start opens a rotation on the controller at a fixed point. Each time step then rotates the view
 * from its current orientation by rate times elapsed time, and stop ends the rotation. Pitch is
 * dropped for 2D transformations and held between -89 and 0 for 3D ones.
 */
package com.luciad.internal.lightspeed.view.camera.gesture.rotation;

import com.luciad.internal.lightspeed.view.gesture.controller.RotateController;
import com.luciad.shape.ILcdPoint;
import com.luciad.view.ILcdView;
import com.luciad.view.animation.ALcdAnimation;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.transform.ViewProjections;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation3D;

public abstract class AbstractViewAnimation extends ALcdAnimation {

    /**
     * Guards setTimeImpl, so ticks before start or after stop change nothing.
     */
    private boolean running = false;
    private double lastTime;

    private RotateController controller;
    private ILcdPoint startPoint;
    private ILspView view;

    public AbstractViewAnimation(RotateController controller,
                                 ILcdPoint startPoint,
                                 ILspView view) {
        super(2.0, new ILcdView[]{view});
        this.controller = controller;
        this.startPoint = startPoint;
        this.view = view;
    }

    public abstract double getYawSpeed();

    public abstract double getPitchSpeed();

    /**
     * timeDiff counts from the start, so only the gap since the previous tick is applied;
     * rotateFromCurrent makes these small turns add up.
     */
    protected void setTimeImpl(double timeDiff) {
        if (running) {
            double dt = timeDiff - lastTime;
            double dPitch = computePitchDelta(dt);
            controller.rotateFromCurrent(dt * getYawSpeed(), dPitch, view);
            lastTime = timeDiff;
        }
    }

    private double computePitchDelta(double dt) {
        if (view.getViewXYZWorldTransformation() instanceof ViewProjections) {
            // no pitching in 2D
            return 0.0;
        } else if (view.getViewXYZWorldTransformation() instanceof TLspViewXYZWorldTransformation3D) {
            double pitch = ((TLspViewXYZWorldTransformation3D) view.getViewXYZWorldTransformation()).getPitch();
            double dPitch = dt * getPitchSpeed();
            // Clamp
            double maxPitch = 0.0;
            double minPitch = -89.0;
            // Holds the resulting pitch in [-89, 0]: at pitch -80 with dPitch -15 the sum of -95
            // is too low, so dPitch becomes -9.
            if (dPitch + pitch <= minPitch) {
                dPitch = -89.0 - pitch;
            }
            if (dPitch + pitch >= maxPitch) {
                dPitch = 0.0 - pitch;
            }
            return dPitch;
        } else {
            return 0;
        }
    }

    @Override
    public void start() {
        running = true;
        controller.initRotation(startPoint, view);
        // Zeroing this makes the first tick's dt equal its own timeDiff.
        lastTime = 0;
    }

    @Override
    public void stop() {
        running = false;
        controller.resetRotation(view);
    }

    @Override
    public boolean isLoop() {
        return true;
    }

    /**
     * Resets only the timing and leaves the controller's rotation in place.
     */
    public void restart() {
        lastTime = 0;
    }
}
