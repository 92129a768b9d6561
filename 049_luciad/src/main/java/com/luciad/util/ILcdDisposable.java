package com.luciad.util;

/**
 * Objects that allocate resources that need to be released explicitly implement this interface.
 * <p/>
 * The user should call {@link #dispose()} when the resources are no longer needed.
 */
public interface ILcdDisposable {

  /**
   * Frees any allocated resources again.
   */
  public void dispose();
}
