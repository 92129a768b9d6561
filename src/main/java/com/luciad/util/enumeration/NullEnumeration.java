package com.luciad.util.enumeration;

/**
 * An Enumeration that is always empty. See {@link #getInstance() getInstance}
 * for the static Singleton instance.
 */
public class NullEnumeration implements CloseableEnumeration {

  /**
   * Private so getInstance is the only way to obtain one.
   */
  private NullEnumeration() {
  }

  private final static NullEnumeration INSTANCE = new NullEnumeration();

  /**
   * Returns the Singleton instance of the NullEnumeration.
   * @return NullEnumeration
   */
  public static NullEnumeration getInstance() {
    return INSTANCE;
  }

  /**
   * Always returns false, as this enumeration is empty.
   * @return false
   */
  public boolean hasMoreElements() {
    return false;
  }

  /**
   * Always returns null as there are no elements in this enumeration. Does not throw an exception.
   * @return null
   */
  public Object nextElement() {
    // Returns null rather than throwing, so callers cannot tell a null element from the end.
    return null;
  }
  
  /**
   * Does nothing, as this enumeration holds no resources.
   */
  public void close() {
  }

}
