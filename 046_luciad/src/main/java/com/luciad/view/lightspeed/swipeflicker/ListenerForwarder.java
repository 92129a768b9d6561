package com.luciad.view.lightspeed.swipeflicker;

import com.luciad.view.lightspeed.transform.RenderParams;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

// A helper class for the swipe and flicker feature that keeps a listener registered on the
// current view-to-world transformation.
class ListenerForwarder implements PropertyChangeListener {
  /**
   * The listener is moved to each new RenderParams so it keeps following transformation changes.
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
      RenderParams old = (RenderParams) propertyChangeEvent.getOldValue();
      if (old != null) {
        old.removePropertyChangeListener(listener);
      }
      RenderParams newval = (RenderParams) propertyChangeEvent.getNewValue();
      if (newval != null) {
        newval.addPropertyChangeListener(listener);
      }
    }
  }
}
