/*
 * Keeps a tracking point with a forwarder listening on it, so both swapping the point and changes
 * within the current point call onTrackingPointChanged.
 */
package com.luciad.view.lightspeed.transform.target;

/**
 * Base class for objects that have a {@link TrackingPoint}.
 * If the {@link TrackingPoint} changes, {@link #onTrackingPointChanged(TrackingPoint)} is called.
 */
abstract class TrackingPointHolder {
  private TrackingPoint trackingPoint;
  private TrackingPointForwarder trackingPointListener = new TrackingPointForwarder(this);

  public TrackingPoint getTrackingPoint() {
    return trackingPoint;
  }

  public void setTrackingPoint(TrackingPoint aTrackingPoint) {
    // Unhooks the old point first, so a replaced point stops notifying this holder.
    if (this.trackingPoint != null) {
      this.trackingPoint.removeTrackingPointChangeListener(trackingPointListener);
    }
    boolean updated = this.trackingPoint != aTrackingPoint;
    this.trackingPoint = aTrackingPoint;
    if (this.trackingPoint != null) {
      this.trackingPoint.addTrackingPointChangeListener(trackingPointListener);
    }
    // Setting the same point again only re-registers the listener and gives no callback.
    if (updated) {
      onTrackingPointChanged(aTrackingPoint);
    }
  }

  protected abstract void onTrackingPointChanged(TrackingPoint aTrackingPoint);
}
