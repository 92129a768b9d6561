package com.luciad.internal.view.overlay;

import com.luciad.view.gxy.ILcdGXYLayer;

import java.beans.IndexedPropertyChangeEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.lang.ref.WeakReference;

/**
 * A weak {@link PropertyChangeListener}, forwarding events to a {@link PropertyChangeSupport} instance.
 */
class WeakPropertyChangeForwarder implements PropertyChangeListener {

  private final WeakReference<PropertyChangeSupport> supportRef;

  public WeakPropertyChangeForwarder(PropertyChangeSupport aSupport) {
    supportRef = new WeakReference<>(aSupport);
  }

  /**
   * The support is read once so it cannot be collected between the null check and the fire.
   */
  @Override
  public void propertyChange(PropertyChangeEvent aEvent) {
    PropertyChangeSupport support = supportRef.get();
    if (support != null) {
      // Indexed events are refired as indexed so listeners keep the index.
      if (aEvent instanceof IndexedPropertyChangeEvent) {
        IndexedPropertyChangeEvent event = (IndexedPropertyChangeEvent) aEvent;
        support.fireIndexedPropertyChange(
            event.getPropertyName(),
            event.getIndex(),
            event.getOldValue(),
            event.getNewValue()
        );
      } else {
        support.firePropertyChange(
            aEvent.getPropertyName(),
            aEvent.getOldValue(),
            aEvent.getNewValue()
        );
      }
    } else {
      // Once the decorator is gone, the forwarder removes itself from the source layer so dead
      // forwarders do not pile up.
      if (aEvent.getSource() instanceof ILcdGXYLayer) {
        ((ILcdGXYLayer)aEvent.getSource()).removePropertyChangeListener(this);
      }
    }
  }
}
