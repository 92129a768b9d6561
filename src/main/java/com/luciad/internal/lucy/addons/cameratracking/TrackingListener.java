package com.luciad.internal.lucy.addons.cameratracking;

/**
 * Told when the camera tracking add-on starts offering tracking (its 3D view is installed) and when it
 * stops.
 */
public interface TrackingListener {

  void trackingStarted();

  void trackingStopped();
}
