package com.luciad.util;

/**
 * Cloneable interface with a public <code>clone()</code> method.
 */
public interface Buffer3 extends Cloneable {

  /**
   * Returns a copy of this instance.
   *
   * @return a copy of this instance.
   */
  public Object clone();
}
