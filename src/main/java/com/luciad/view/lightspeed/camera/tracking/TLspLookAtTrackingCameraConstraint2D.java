/*
 * Camera constraint that, each time its 2D transformation runs the constraints, moves the target
 * so that the tracking point lands on the center pixel. It keeps the scale and either the current
 * rotation or the provider's orientation. Provider changes, and swapping the provider, are passed
 * on as constraint change events, which make the transformation run its constraints again.
 */
package com.luciad.view.lightspeed.camera.tracking;

import com.luciad.shape.ILcdPoint;
import com.luciad.util.ILcdChangeListener;
import com.luciad.util.TLcdChangeEvent;
import com.luciad.view.lightspeed.camera.ALspCameraConstraint;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation2D;

import java.awt.Point;

/**
 * Keeps the tracking point in the center of a 2D view. When it follows the orientation, the view
 * is rotated so that the tracked object heads up.
 */
public class TLspLookAtTrackingCameraConstraint2D<T extends TLspViewXYZWorldTransformation2D> extends ALspCameraConstraint<T> {

  /**
   * Fixed at construction; decides whether the provider's orientation replaces the target's
   * rotation.
   */
  private final boolean followOrientation;
  private ALspTrackingPointProvider trackingPointProvider;
  /**
   * Passes on every change of the provider as a change of this constraint.
   */
  private final ILcdChangeListener trackingListener = new ILcdChangeListener() {
    @Override
    public void stateChanged(TLcdChangeEvent aEvent) {
      fireConstraintChangeEvent();
    }
  };

  public TLspLookAtTrackingCameraConstraint2D(boolean aFollowOrientation) {
    followOrientation = aFollowOrientation;
  }

  public void setTrackingPointProvider(ALspTrackingPointProvider aTrackingPointProvider) {
    // The old provider is unhooked first, so it no longer triggers this constraint; null stops
    // tracking. The event fired at the end lets the view apply the constraint again with the new
    // provider.
    if (trackingPointProvider != null) {
      trackingPointProvider.removeTrackingPointChangeListener(trackingListener);
    }
    trackingPointProvider = aTrackingPointProvider;
    if (trackingPointProvider != null) {
      trackingPointProvider.addTrackingPointChangeListener(trackingListener);
    }
    fireConstraintChangeEvent();
  }

  @Override
  public void constrain(T aSource, T aTargetSFCT) {
    // Without a provider or a point, the target is left as the earlier constraints made it.
    ILcdPoint point = trackingPointProvider == null ? null : trackingPointProvider.getTrackingPoint();
    if (point == null) {
      return;
    }
    double rotation = aTargetSFCT.getRotation();
    if (followOrientation) {
      // NaN means the tracked object has no orientation, and the target's rotation is then kept.
      double orientation = trackingPointProvider.getTrackingOrientation();
      if (!Double.isNaN(orientation)) {
        // The view rotation is counter clockwise, the orientation clockwise from north.
        rotation = orientation;
      }
    }
    // Integer division: an 801 by 601 view centers on pixel (400, 300).
    Point center = new Point(aTargetSFCT.getWidth() / 2, aTargetSFCT.getHeight() / 2);
    // The scale comes from the target, so only the origins and possibly the rotation change.
    aTargetSFCT.lookAt(point, center, aTargetSFCT.getScaleX(), aTargetSFCT.getScaleY(), rotation);
  }
}
