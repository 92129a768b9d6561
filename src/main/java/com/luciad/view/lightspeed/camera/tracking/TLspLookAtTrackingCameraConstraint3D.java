/*
 * Camera constraint for 3D transformations that points the target camera at the tracking point. It
 * reuses the target's yaw, pitch and roll and raises the distance to minDistance when the camera
 * is closer. Provider changes and setter calls fire constraint change events, so the
 * transformation runs its constraints again.
 */
package com.luciad.view.lightspeed.camera.tracking;

import com.luciad.shape.ILcdPoint;
import com.luciad.util.ILcdChangeListener;
import com.luciad.util.TLcdChangeEvent;
import com.luciad.view.lightspeed.camera.ALspCameraConstraint;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation3D;

/**
 * Makes a 3D camera look at the tracking point, keeping its yaw, pitch and roll and at least the
 * minimum distance.
 */
public class TLspLookAtTrackingCameraConstraint3D<T extends TLspViewXYZWorldTransformation3D> extends ALspCameraConstraint<T> {

  private ALspTrackingPointProvider trackingPointProvider;
  /**
   * Zero by default, which leaves any non-negative distance unchanged.
   */
  private double minDistance;
  /**
   * Passes on every change of the provider as a change of this constraint.
   */
  private final ILcdChangeListener trackingListener = new ILcdChangeListener() {
    @Override
    public void stateChanged(TLcdChangeEvent aEvent) {
      fireConstraintChangeEvent();
    }
  };

  public void setTrackingPointProvider(ALspTrackingPointProvider aTrackingPointProvider) {
    // The old provider is unhooked before the new one is hooked; null stops tracking.
    if (trackingPointProvider != null) {
      trackingPointProvider.removeTrackingPointChangeListener(trackingListener);
    }
    trackingPointProvider = aTrackingPointProvider;
    if (trackingPointProvider != null) {
      trackingPointProvider.addTrackingPointChangeListener(trackingListener);
    }
    fireConstraintChangeEvent();
  }

  /**
   * Sets the smallest distance, in world units, between the camera and the tracking point.
   */
  public void setMinDistance(double aMinDistance) {
    // Fires at once, so the new minimum applies without waiting for the next camera change.
    minDistance = aMinDistance;
    fireConstraintChangeEvent();
  }

  @Override
  public void constrain(T aSource, T aTargetSFCT) {
    // Without a provider or a point, the target is left unchanged.
    ILcdPoint point = trackingPointProvider == null ? null : trackingPointProvider.getTrackingPoint();
    if (point == null) {
      return;
    }
    // Example: a distance of 50 with minDistance 100 becomes 100, while 250 stays 250.
    double distance = Math.max(aTargetSFCT.getDistance(), minDistance);
    aTargetSFCT.lookAt(point, distance, aTargetSFCT.getYaw(), aTargetSFCT.getPitch(), aTargetSFCT.getRoll());
  }
}
