/*
 * Reacts to property changes fired by an ILspView on behalf of a ViewStateTracker. A change to the
 * world reference, the altitude exaggeration factor or the view-to-world transformation produces a
 * new ViewState that copies the tracker's current state and swaps in the changed value; any other
 * property is ignored. For a transformation change it also moves the tracker's shared
 * transformation listener from the old object to the new one, so later camera changes keep
 * reaching the tracker.
 */
package com.luciad.internal.view.core.context;

import com.luciad.view.ILcdXYZWorldReference;
import com.luciad.view.ILcdXYWorldReference;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.camera.ALspViewXYZWorldTransformation;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;

/**
 * Listens to view changes.
 */
class ViewPropertyListener implements PropertyChangeListener {

  /**
   * Weak so this listener, registered on the view, does not keep the tracker alive; a cleared
   * reference makes the next event unregister the listener.
   */
  private final WeakReference<ViewStateTracker> trackerRef;

  ViewPropertyListener(ViewStateTracker aTracker) {
    trackerRef = new WeakReference<ViewStateTracker>(aTracker);
  }

  @Override
  public void propertyChange(PropertyChangeEvent propertyChangeEvent) {
    final ViewStateTracker tracker = trackerRef.get();

    if (tracker == null) {
      // Unregister when the tracker was gc'ed.
      ((ILspView) propertyChangeEvent.getSource()).removePropertyChangeListener(this);
    } else {
      ViewState newState = null;

      if ("XYZWorldReference".equals(propertyChangeEvent.getPropertyName())) {
        // Compute new state given a different world reference.
        newState = new ViewState(tracker.state.getView(), tracker.state.getViewTransformation(), (ILcdXYZWorldReference) propertyChangeEvent.getNewValue(), tracker.state.getAltitudeExaggeration());
      } else if ("altitudeExaggerationFactor".equals(propertyChangeEvent.getPropertyName())) {
        // Compute new state given a different altitude exaggeration.
        newState = new ViewState(tracker.state.getView(), tracker.state.getViewTransformation(), tracker.state.getWorldReference(), (Double) propertyChangeEvent.getNewValue());
      } else if ("viewXYZWorldTransformation".equals(propertyChangeEvent.getPropertyName())) {
        // Replace listeners properly.
        final ALspViewXYZWorldTransformation oldTransform = (ALspViewXYZWorldTransformation) propertyChangeEvent.getOldValue();
        final ALspViewXYZWorldTransformation newTransform = (ALspViewXYZWorldTransformation) propertyChangeEvent.getNewValue();
        // The state keeps an immutable clone, while the listener below is attached to the live
        // transformation, whose own changes then refresh that clone.
        newState = new ViewState(tracker.state.getView(), newTransform == null ? null : newTransform.getImmutableClone(), tracker.state.getWorldReference(), tracker.state.getAltitudeExaggeration());
        if (oldTransform != null) {
          oldTransform.removePropertyChangeListener(tracker.layerListener);
        }
        if (newTransform != null) {
          newTransform.addPropertyChangeListener(tracker.layerListener);
        }
      }

      // If a new state should be fired...
      if (newState != null) {
        tracker.setState(newState);
      }
    }
  }
}
