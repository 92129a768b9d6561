/*
 * Forwards property change events to a wrapped listener, re-issued with the indexed color layer as
 * their source so listeners see the wrapper instead of the layer it wraps. Equality and hash code
 * depend only on the delegate, so the new wrapper built when removing a listener matches the one
 * built when it was added.
 */
package com.luciad.view.graphics;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Wrapper that rewrites the event source to the wrapper layer.
 *
 */
class LayerPropertyChangeListener
    implements PropertyChangeListener {

  private PropertyChangeListener delegate;

  final IndexedColorGXYLayer layer;

  public LayerPropertyChangeListener(IndexedColorGXYLayer aIndexedColorGXYLayer, PropertyChangeListener aListener) {
    layer = aIndexedColorGXYLayer;
    delegate = aListener;
  }

  @Override
  public void propertyChange(PropertyChangeEvent aPropertyChangeEvent) {
    // Name, old and new values are copied unchanged; only the source is replaced.
    delegate.propertyChange(new PropertyChangeEvent(layer,
                                                    aPropertyChangeEvent.getPropertyName(),
                                                    aPropertyChangeEvent.getOldValue(),
                                                    aPropertyChangeEvent.getNewValue()));
  }

  @Override
  public boolean equals(Object obj) {
    // The class check runs first so the cast below cannot fail.
    if (obj == null || !getClass().equals(obj.getClass())) {
      return false;
    }
    return delegate.equals(((LayerPropertyChangeListener) obj).delegate); 
  }

  @Override
  public int hashCode() {
    return delegate.hashCode();
  }
}
