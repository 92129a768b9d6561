/*
 * Rotates a 2D view in its own plane while a chosen world point keeps its pixel. initRotation
 * records the starting rotation, the anchor and its pixel. rotateFromStart sets the rotation to
 * start plus a total yaw, rotateFromCurrent adds yaw to the current rotation, and resetRotation
 * ends the rotation so that later rotate calls do nothing. rotateTo and rotateBy act at once
 * without such a rotation, and pitch is ignored throughout.
 */
package com.luciad.internal.lightspeed.view.camera.gesture.rotation;

import com.luciad.internal.lightspeed.view.gesture.controller.RotateController;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.view.animation.Animation;
import com.luciad.view.animation.Interaction;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.transform.ViewProjections;

import java.awt.Point;

/**
 * Rotates a 2-dimensional view around an anchor point.
 */
public class RotationStrategy implements RotateController {

    private TLcdXYZPoint dragAnchor = new TLcdXYZPoint();
    /**
     * NaN means no rotation is in progress; both rotate methods check it before acting.
     */
    private double startRotation = Double.NaN;
    private ILcdPoint startPosition;

    @Override
    public boolean canInteract(ILspView view) {
        return view.getViewXYZWorldTransformation() instanceof ViewProjections;
    }

    @Override
    public void startInteraction(ILspView view) {
        // no work needed
    }

    @Override
    public void terminateInteraction(ILspView view) {
        // no work needed
    }

    @Override
    public void initRotation(ILcdPoint position, ILspView view) {
        ViewProjections transformation2D = (ViewProjections) view.getViewXYZWorldTransformation();
        startRotation = transformation2D.getRotation();
        startPosition = position.cloneAs3DEditablePoint();

        // The anchor's pixel is computed once here and reused by both rotate methods, so the
        // anchor stays put during the drag.
        transformation2D.worldPoint2ViewSFCT(position, dragAnchor);
    }

    @Override
    public void rotateFromStart(double yaw, double pitch, ILspView view) {
        if (!Double.isNaN(startRotation)) {
            ViewProjections transform2D = (ViewProjections) view.getViewXYZWorldTransformation();
            // The pixel is truncated to whole numbers because setTransformation takes a Point.
            Point p = new Point((int) dragAnchor.getX(), (int) dragAnchor.getY());

            // Scales stay the same, so only the rotation changes.
            transform2D.setTransformation(startPosition, p, transform2D.getScaleX(), transform2D.getScaleY(), startRotation + yaw);
        }
    }

    @Override
    public void rotateFromCurrent(double yaw, double pitch, ILspView view) {
        if (!Double.isNaN(startRotation)) {
            ViewProjections transform2D = (ViewProjections) view.getViewXYZWorldTransformation();
            Point p = new Point((int) dragAnchor.getX(), (int) dragAnchor.getY());
            // Reading back the current rotation makes successive yaw values add up.
            transform2D.setTransformation(startPosition, p, transform2D.getScaleX(), transform2D.getScaleY(), transform2D.getRotation() + yaw);
        }
    }

    @Override
    public void resetRotation(ILspView view) {
        startRotation = Double.NaN;
    }

    @Override
    public void rotateBy(ILcdPoint anchor, double rotationDelta, double pitchDelta, ILspView view) {
        ViewProjections transform2D = (ViewProjections) view.getViewXYZWorldTransformation();
        // Example: a current rotation of 350 plus 20 gives 370, which rotateTo wraps to 10.
        rotateTo(anchor, transform2D.getRotation() + rotationDelta, 0.0, view);
    }

    @Override
    public void rotateTo(ILcdPoint anchor, double yaw, double pitch, ILspView view) {
        ViewProjections transform2D = (ViewProjections) view.getViewXYZWorldTransformation();

        // Wraps yaw into [0, 360]: -30 becomes 330 and 370 becomes 10, while exactly 360 is kept.
        while (yaw > 360.0) {
            yaw -= 360.0;
        }
        while (yaw < 0.0) {
            yaw += 360.0;
        }

        // The view position of the anchor stays fixed while rotating.
        transform2D.worldPoint2ViewSFCT(anchor, dragAnchor);

        // dragAnchor, just rewritten, is the pixel that both rotate methods read, so calling this
        // during a drag replaces their anchor pixel.
        transform2D.setTransformation(anchor,
                                      new Point((int) dragAnchor.getX(),
                                                (int) dragAnchor.getY()),
                                      transform2D.getScaleX(),
                                      transform2D.getScaleY(),
                                      yaw);
    }

    @Override
    public Animation createRotationAnimation(ILcdPoint target, double yawDelta, double pitchDelta, double duration, ILspView view) {
        // Pitch is passed as 0, so only yaw is animated.
        return new FlyToAnimation(this, target, yawDelta, 0.0, duration, false, view);
    }

    @Override
    public Interaction createSpeedAnimation(ILcdPoint position, double yaw, double pitch, ILspView view) {
        return new SpeedViewAnimation(this, position, view, yaw, 0.0);
    }


}
