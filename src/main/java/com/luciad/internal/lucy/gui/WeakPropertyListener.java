/*
 * Forwards property changes from some source into an AbstractPropertyStore that is held only
 * weakly. When the store has been collected, the next event calls detach, so a subclass can remove
 * this listener from the source. Otherwise, the store's cached value is dropped and the store
 * fires its own change event.
 */
package com.luciad.internal.lucy.gui;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;

public abstract class WeakPropertyListener implements PropertyChangeListener {

  private WeakReference<AbstractPropertyStore> store;

  public WeakPropertyListener(AbstractPropertyStore store) {
    this.store = new WeakReference<AbstractPropertyStore>(store);
  }

  public abstract void detach(Object source, PropertyChangeListener listener);

  @Override
  public void propertyChange(PropertyChangeEvent evt) {
    AbstractPropertyStore store = this.store.get();
    if (store == null) {
      // The store is gone, so the subclass unregisters this listener from the event source.
      detach(evt.getSource(), this);
    } else {
      String property = evt.getPropertyName();
      // Removing the entry means the store's next getValue for this key goes to computeValue.
      Object oldValue = store.values.remove(property);
      // The sentinel is turned back into null before it is reported as the old value.
      if(oldValue == AbstractPropertyStore.NULL_VALUE) {
        oldValue = null;
      } else if (oldValue == null) {
        // When nothing was stored for the key, the source's own old value is reported instead.
        oldValue = evt.getOldValue();
      }
      store.changeSupport.firePropertyChange(property, oldValue, evt.getNewValue());
    }
  }
}
