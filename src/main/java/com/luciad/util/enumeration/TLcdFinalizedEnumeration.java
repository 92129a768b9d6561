package com.luciad.util.enumeration;

import java.util.Enumeration;

/**
 * A TLcdFinalizedEnumeration represents an enumeration based on an
 * existing enumeration where an action is executed when the last element was
 * returned.
 * <p/>
 * It must be well understood that no action will be performed on the
 * enumeration if it is not fully traversed.
 */

public class TLcdFinalizedEnumeration implements Enumeration {

  private Enumeration source;
  private ILcdFinalizeAction finalizeAction;

  /**
   * Creates a new enumeration from an existing
   * enumeration that will execute a finalize action when all elements of the original
   * enumeration have been returned.
   *
   * @param aEnumeration    the original enumeration.
   * @param aFinalizeAction the finalize action to execute.
   */
  public TLcdFinalizedEnumeration(Enumeration aEnumeration, ILcdFinalizeAction aFinalizeAction) {
    source = aEnumeration;
    finalizeAction = aFinalizeAction;
    // For an empty source the action runs immediately, during construction.
    if (!source.hasMoreElements()) {
      finalizeAction.execute();
      source = null;
    }
  }

  public boolean hasMoreElements() {
    return source != null && source.hasMoreElements();
  }

  public Object nextElement() {
    Object next_element = source.nextElement();
    // The action runs right after the last element is taken, before that element is returned, and
    // only once since source is nulled.
    if (!source.hasMoreElements()) {
      finalizeAction.execute();
      source = null;
    }
    return next_element;
  }
}
