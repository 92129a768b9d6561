package com.luciad.util;

import java.util.Enumeration;

/**
 * Class holding a selection of objects.
 */
public interface ILcdSelection<T> {

  /**
   * Returns the number of selected objects.
   *
   * @return The number of selected objects.
   */
  public int getSelectionCount();

  /**
   * Returns an enumeration of the selected objects.
   *
   * @return An enumeration of the selected objects.
   */
  public Enumeration<T> selectedObjects();

  /**
   * Returns <code>true</code> if the specified object is selected.
   *
   * @param aObject The object to be checked.
   *
   * @return <code>true</code> if the specified object is selected.
   */
  public boolean isSelected( Object aObject );

  /**
   * Adds a selection listener to this object to be notified when the selection changes.
   *
   * @param aSelectionListener The selection listener to be called back when the selection changes.
   */
  public void addSelectionListener( ILcdSelectionListener<T> aSelectionListener );

  /**
   * Removes the specified selection listener from this object.
   *
   * @param aSelectionListener The selection listener to be removed.
   */
  public void removeSelectionListener( ILcdSelectionListener<T> aSelectionListener );
}
