package com.luciad.util;

/**
 * Objects that can be invalidated or emptied (for containers) implement this interface.
 * A call to <code>objectToCheck.invalidateObject()</code> clears the object so that
 * it can be reused.
 */
public interface ILcdInvalidateable {

  /**
   * Clears the content of the Object. The object is therefore invalidated.
   */
  public void invalidateObject();
}
