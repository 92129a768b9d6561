/*
 * Wraps a listener in a weak reference, so the owning support forwards events without keeping that
 * listener reachable.
 */
package com.luciad.internal.util;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;

class WeakPropertyChangeListener
    extends WeakReference<PropertyChangeListener>
    implements PropertyChangeListener {


  final WeakPropertyChangeSupport owner;
  private String propertyName;


  public WeakPropertyChangeListener(WeakPropertyChangeSupport iOwner,
                                    PropertyChangeListener iListener,
                                    String iPropertyName) {
    super(iListener);
    owner = iOwner;
    propertyName = iPropertyName;
  }

  public String getPropertyName() {
    return propertyName;
  }

  /**
   * Once the wrapped listener has been collected, the wrapper removes itself from the owner's
   * support, using the named-property removal when it was registered for one property.
   */
  public void propertyChange(PropertyChangeEvent iEvent) {
    PropertyChangeListener listener = get();
    if (listener != null) {
      listener.propertyChange(iEvent);
    } else if (propertyName == null) {
      owner.support.removePropertyChangeListener(this);
    } else {
      owner.support.removePropertyChangeListener(propertyName, this);
    }
  }
}
