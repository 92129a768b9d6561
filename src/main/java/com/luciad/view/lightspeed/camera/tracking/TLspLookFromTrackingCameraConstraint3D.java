/*
 * Camera constraint for 3D transformations that puts the target camera's eye at the tracking
 * point, keeping the distance, pitch and roll. The yaw comes from the provider's orientation when
 * followOrientation is set and the orientation is not NaN. Provider changes arrive as constraint
 * change events, which make the transformation run its constraints again.
 */
package com.luciad.view.lightspeed.camera.tracking;

import com.luciad.shape.ILcdPoint;
import com.luciad.util.ILcdChangeListener;
import com.luciad.util.TLcdChangeEvent;
import com.luciad.view.lightspeed.camera.ALspCameraConstraint;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation3D;

/**
 * Puts the eye of a 3D camera at the tracking point. When it follows the orientation, the camera
 * looks in the heading of the tracked object; otherwise it keeps its yaw.
 */
public class TLspLookFromTrackingCameraConstraint3D<T extends TLspViewXYZWorldTransformation3D> extends ALspCameraConstraint<T> {

  /**
   * Fixed at construction; decides whether the provider's orientation replaces the target's yaw.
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

  public TLspLookFromTrackingCameraConstraint3D(boolean aFollowOrientation) {
    followOrientation = aFollowOrientation;
  }

  public void setTrackingPointProvider(ALspTrackingPointProvider aTrackingPointProvider) {
    // The old provider is unhooked first, so it no longer triggers this constraint; null stops
    // tracking.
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
    // Without a provider or a point, the target is left unchanged.
    ILcdPoint point = trackingPointProvider == null ? null : trackingPointProvider.getTrackingPoint();
    if (point == null) {
      return;
    }
    double yaw = aTargetSFCT.getYaw();
    if (followOrientation) {
      // NaN means the tracked object has no orientation, and the target's yaw is then kept.
      double orientation = trackingPointProvider.getTrackingOrientation();
      if (!Double.isNaN(orientation)) {
        yaw = orientation;
      }
    }
    // Distance, pitch and roll come from the target, so only the eye position and possibly the yaw
    // change.
    aTargetSFCT.lookFrom(point, aTargetSFCT.getDistance(), yaw, aTargetSFCT.getPitch(), aTargetSFCT.getRoll());
  }
}
