package com.luciad.lucy.util.properties;

import com.luciad.util.WeakPropertyChangeListener;

import java.beans.PropertyChangeEvent;

/**
 * Listener for child property set change events.
 */
class CompositeChangeListener extends WeakPropertyChangeListener<TLcyCompositeProperties> {

  public CompositeChangeListener(TLcyCompositeProperties aOwner) {
    super(aOwner);
  }

  protected void handleChange(TLcyCompositeProperties aOwner, PropertyChangeEvent aEvent) {
    String key = aEvent.getPropertyName();
    // A null name means the extent of the change is unknown, such as after clear(), so the
    // composite fires an event without a key as well.
    if (key == null) {
      // no property name: fire again without key.
      aOwner.firePropertyChange(null, null, null);
      aOwner.cachedSize = -1; // size is unknown now
    } else {
      ALcyProperties child = (ALcyProperties) aEvent.getSource();

      int candidateIndex = aOwner.children.indexOf(child);

      // only fire event if the child properties set isn't overruled by another child.
      for (int i = candidateIndex + 1; i < aOwner.getPropertiesCount(); i++) {
        ALcyProperties properties = aOwner.getProperties(i);
        if (properties.containsKey(key)) {
          // this value is overruled by another child. Do not fire a change if another child overrides this one.
          return;
        }
      }

      Object oldValue = aEvent.getOldValue();
      // if the old value is unknown, query it from the children that were added before the source
      if (oldValue == null) {
        // When the child reports no old value, the visible old value comes from the nearest
        // earlier child holding the key.
        for (int i = candidateIndex - 1; i >= 0; i--) {
          if (oldValue != null) {
            break;
          }
          ALcyProperties properties = aOwner.getProperties(i);
          if (properties.containsKey(key)) {
            oldValue = properties.get(key, null);
          }
        }
      }
      // The event is fired from this composite, so its batching flag is used here, not the
      // child's.
      aOwner.firePropertyChange(key, oldValue, aEvent.getNewValue());
      aOwner.cachedSize = -1; // size is unknown now
    }
  }

  protected void propertyChangeImpl(Object aOwner, PropertyChangeEvent aEvent) {
    handleChange((TLcyCompositeProperties) aOwner, aEvent);
  }
}
