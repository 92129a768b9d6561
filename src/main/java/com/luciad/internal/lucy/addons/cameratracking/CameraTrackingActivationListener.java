/*
 * Callback pair that CameraTrackingAddOnAccess.addActivationListener fires on tracking start and
 * stop.
 */
package com.luciad.internal.lucy.addons.cameratracking;

/**
 * Told when the camera tracking add-on activates and deactivates its tracking.
 */
public interface CameraTrackingActivationListener {

  void cameraTrackingActivated();

  void cameraTrackingDeactivated();
}
