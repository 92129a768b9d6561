package com.luciad.util;

import java.io.Serializable;
import java.util.EventListener;

/**
 * Listener to notify when the selection of objects in a {@link Selection} changes.
 *
 * @see SelectionSupport
 * @see WeakSelectionListener
 */
public interface SelectionListener<T> extends Serializable, EventListener {

  /**
   * Notify that the selection of objects in the source has changed.
   *
   * @param aSelectionChange the event that describes the change
   */
  public void selectionChanged( SelectionChange<T> aSelectionChange );
}
