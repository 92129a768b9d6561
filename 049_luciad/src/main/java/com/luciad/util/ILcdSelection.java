package com.luciad.util;

import java.util.Enumeration;

/**
 * <p/>
 * This interface describes an object that can contain selected objects.
 * <p/>
 * It doesn't say anything about managing the selection, since this should be done by the owner, not by the selection itself.
 * </p>
 */
public interface ILcdSelection {

  /**
   * Returns the number of selected objects.
   * @return the number of selected objects.
   */
  public int getSelectionCount();

  /**
   * Returns an enumeration of the selected objects.
   * @return an enumeration of the selected objects.
   */
  public Enumeration selectedObjects();

  /**
   * Returns true if the given object is selected.
   * @param aObject an object, that may be in the selection.
   * @return true if the given object is selected.
   */
  public boolean isSelected(Object aObject);

  /**
   * Add a listener to this selection.
   * @param aSelectionListener a listener to this selection.
   */
  public void addSelectionListener(ILcdSelectionListener aSelectionListener);

  /**
   * Remove a listener from this selection.
   * @param aSelectionListener a listener of this selection that should be removed.
   */
  public void removeSelectionListener(ILcdSelectionListener aSelectionListener);
}
