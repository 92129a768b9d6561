package com.luciad.util;

import java.util.Enumeration;

/**
 * A source of selected objects that notifies {@link SelectionListener}s of changes to its
 * selection.
 *
 * @see SelectionSupport
 */
public interface Selection<T> {

  /**
   * Returns the number of selected objects.
   */
  public int getSelectionCount();

  /**
   * Returns the selected objects.
   */
  public Enumeration<T> selectedObjects();

  /**
   * Tells whether the given object is selected.
   */
  public boolean isSelected( Object aObject );

  /**
   * Adds a listener that is notified of selection changes.
   */
  public void addSelectionListener( SelectionListener<T> aSelectionListener );

  /**
   * Removes a listener that was added before.
   */
  public void removeSelectionListener( SelectionListener<T> aSelectionListener );
}
