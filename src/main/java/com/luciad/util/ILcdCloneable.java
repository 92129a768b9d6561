package com.luciad.util;

/**
 * The ILcdCloneable interface adds a public clone method to the regular
 * java.lang.Cloneable interface. This method avoids the necessity to catch a
 * CloneNotSupportedException.
 */
public interface ILcdCloneable extends Cloneable {

  /**
   * The shallow clone method.
   *
   * @return a shallow clone of this object.
   */
  Object clone();

}
