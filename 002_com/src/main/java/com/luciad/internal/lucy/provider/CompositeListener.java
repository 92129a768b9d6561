package com.luciad.internal.lucy.provider;

import com.luciad.internal.lucy.util.AcceptAllFilter;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.util.ILcdFilter;
import com.luciad.view.ILcdLayer;

import java.util.ArrayList;

/**
 * Listener that consists of other listeners.
 * Each listener is only notified when its filter accepts the layer.
 */
public class CompositeListener<T extends ILcdLayer> implements LayerListener<T> {

  /**
   * Listeners are notified in the order they were added, and the same listener may be present more
   * than once.
   */
  private ArrayList<FilteredListener<T>> listeners = new ArrayList<>();

  /**
   * Adds a listener which is always accepted.
   */
  public void addListener(LayerListener<T> listener) {
    listeners.add(new FilteredListener<>(listener, AcceptAllFilter.ACCEPT_ALL));
  }

  /**
   * Adds a listener which is accepted based on the filter.
   */
  public void addFilteredListener(LayerListener<T> listener, ILcdFilter filter) {
    listeners.add(new FilteredListener<>(listener, filter));
  }

  /**
   * Removes only the first entry holding this listener, whatever its filter, because
   * FilteredListener equality compares the listener alone.
   */
  public void removeListener(LayerListener<T> listener) {
    listeners.remove(new FilteredListener<>(listener, AcceptAllFilter.ACCEPT_ALL));
  }

  @Override
  public void fireDeactivate(T t, String key, ALcyProperties userData) {
    for (FilteredListener<T> l : listeners) {
      l.fireDeactivate(t, key, userData);
    }
  }

  @Override
  public void fireActivate(T t, String key, ALcyProperties userData) {
    for (FilteredListener<T> l : listeners) {
      l.fireActivate(t, key, userData);
    }
  }

}
