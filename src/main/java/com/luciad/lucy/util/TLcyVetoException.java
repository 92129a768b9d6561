package com.luciad.lucy.util;

/**
 * An exception indicating that an operation has been vetoed.
 * <p/>
 * This is a generic checked exception to cancel operations.
 */
public class TLcyVetoException extends Exception {

  /**
   * Creates a new instance.
   */
  public TLcyVetoException() {
  }

  /**
   * Creates a new instance.
   *
   * @param aMessage the detail message describing the veto.
   */
  public TLcyVetoException(String aMessage) {
    // Checked, so every caller must handle or declare a veto explicitly.
    super(aMessage);
  }
}
