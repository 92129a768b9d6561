package com.luciad.internal.lucy.addons.cameratracking;

/**
 * Told when camera tracking starts (the 3D view is installed) and stops.
 */
public interface TrackingListener {

  void trackingStarted();

  void trackingStopped();
}
