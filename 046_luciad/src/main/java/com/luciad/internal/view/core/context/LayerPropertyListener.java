/*
 * Keeps a ViewStateTracker's state in step with a live view-to-world transformation: each property
 * change of that transformation rebuilds the tracker's ViewState around a fresh immutable clone of
 * it, keeping the view, world reference and altitude exaggeration. The tracker is held weakly, so
 * once it is collected the listener detaches itself on the next event.
 */
package com.luciad.internal.view.core.context;

import com.luciad.view.lightspeed.camera.ALspViewXYZWorldTransformation;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;

/**
 * Listens to property changes of a view-to-world transformation.
 */
class LayerPropertyListener implements PropertyChangeListener {

  private final WeakReference<ViewStateTracker> trackerRef;

  LayerPropertyListener(ViewStateTracker aTracker) {
    trackerRef = new WeakReference<ViewStateTracker>(aTracker);
  }

  @Override
  public void propertyChange(PropertyChangeEvent propertyChangeEvent) {
    final ViewStateTracker tracker = trackerRef.get();

    final ALspViewXYZWorldTransformation transform = (ALspViewXYZWorldTransformation) propertyChangeEvent.getSource();
    if (tracker == null) {
      // Unregister when the tracker was gc'ed.
      transform.removePropertyChangeListener(this);
    } else {
      // Compute updated state.
      final ViewState newState = new ViewState(tracker.state.getView(), transform == null ? null : transform.getImmutableClone(),
                                               tracker.state.getWorldReference(), tracker.state.getAltitudeExaggeration());
      tracker.setState(newState);
    }
  }
}
