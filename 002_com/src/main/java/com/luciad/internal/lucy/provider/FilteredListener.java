/*
 * Wraps a LayerListener with a layer filter so that CompositeListener forwards an event only when
 * the filter accepts the layer.
 */
package com.luciad.internal.lucy.provider;

import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.util.ILcdFilter;
import com.luciad.view.ILcdLayer;

class FilteredListener<T extends ILcdLayer> {

  ILcdFilter filter;
  LayerListener<T> listener;

  FilteredListener(LayerListener<T> listener, ILcdFilter filter) {
    this.filter = filter;
    this.listener = listener;
  }

  public void fireDeactivate(T t, String key, ALcyProperties userData) {
    // The filter is asked on every event, so a filter whose answer changes takes effect without
    // re-registering.
    if (filter.accept(t)) {
      listener.fireDeactivate(t, key, userData);
    }
  }

  public void fireActivate(T t, String key, ALcyProperties userData) {
    if (filter.accept(t)) {
      listener.fireActivate(t, key, userData);
    }
  }

  @Override
  public boolean equals(Object o) {
    // Equality and hash use only the wrapped listener, so CompositeListener.removeListener drops
    // the first entry holding that listener, whatever filter it was added with.
    return (o instanceof FilteredListener && listener.equals(((FilteredListener) o).listener));
  }

  @Override
  public int hashCode() {
    return listener.hashCode();
  }
}
