package com.luciad.view.lightspeed.swipeflicker;

import com.luciad.view.lightspeed.camera.ALspViewXYZWorldTransformation;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

// A helper class for the swipe and flicker feature that keeps a listener registered on the
// current view-to-world transformation.
class ListenerForwarder implements PropertyChangeListener {
  /**
   * The listener is moved to each new ALspViewXYZWorldTransformation so it keeps following transformation changes.
   */
  private final PropertyChangeListener listener;

  public ListenerForwarder(PropertyChangeListener listener) {
    this.listener = listener;
  }

  @Override
  public void propertyChange(PropertyChangeEvent propertyChangeEvent) {
    //When the transformation is replaced, unregister from the old value and register as listener to the new value
    if ("viewXYZWorldTransformation".equals(propertyChangeEvent.getPropertyName())) {
      // Null old or new values are skipped, for example at first assignment or on removal.
      ALspViewXYZWorldTransformation old = (ALspViewXYZWorldTransformation) propertyChangeEvent.getOldValue();
      if (old != null) {
        old.removePropertyChangeListener(listener);
      }
      ALspViewXYZWorldTransformation newval = (ALspViewXYZWorldTransformation) propertyChangeEvent.getNewValue();
      if (newval != null) {
        newval.addPropertyChangeListener(listener);
      }
    }
  }
}
