package com.luciad.internal.samples.common.dimension.filter;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * Abstract dimension filter source implementation
 */
public abstract class AbstractFilterSource implements DimensionFilterProvider {

  /**
   * Property to signal that the filter parameters have been updated
   */
  public static final String UPDATE_FILTERS = "updateFilters";

  /**
   * This source is passed as the event origin for every event fired through this support.
   */
  private final PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);

  /**
   * Constructor
   */
  protected AbstractFilterSource() {
  }

  /**
   * Fires a bean change event
   *
   * @param evt the event to fire
   */
  protected void firePropertyChange(PropertyChangeEvent evt) {
    // PropertyChangeSupport drops events whose old and new values are equal and non-null, so
    // callers need distinct values to notify.
    propertyChangeSupport.firePropertyChange(evt);
  }

  @Override
  public void addPropertyChangeListener(PropertyChangeListener listener) {
    propertyChangeSupport.addPropertyChangeListener(listener);
  }

  @Override
  public void removePropertyChangeListener(PropertyChangeListener listener) {
    propertyChangeSupport.removePropertyChangeListener(listener);
  }
}
