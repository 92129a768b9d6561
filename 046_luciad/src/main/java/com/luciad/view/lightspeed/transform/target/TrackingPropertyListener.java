package com.luciad.view.lightspeed.transform.target;

import com.luciad.view.lightspeed.ILspView;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;

/**
 * Listens for changes in the view properties that may change the tracking point.
 */
class TrackingPropertyListener implements PropertyChangeListener {

  /**
   * Held weakly so that being registered on a view does not keep the target reachable.
   */
  private WeakReference<TrackedObjectTarget> host;

  TrackingPropertyListener(TrackedObjectTarget aHost) {
    host = new WeakReference<>(aHost);
  }

  @Override
  public void propertyChange(PropertyChangeEvent evt) {
    // The cast assumes this listener is only ever registered on a ILspView.
    ILspView view = (ILspView) evt.getSource();
    TrackedObjectTarget target = host.get();
    if (target == null) {
      // The target is gone, so detach from the view that fired the event.
      view.removePropertyChangeListener(this);
    } else {
      // Only world reference and altitude exaggeration changes move the tracking point; all other
      // properties are ignored.
      if ("XYZWorldReference".equals(evt.getPropertyName())) {
        target.fireTrackingPointChange();
      } else if ("altitudeExaggerationFactor".equals(evt.getPropertyName())) {
        target.fireTrackingPointChange();
      }
    }
  }
}
