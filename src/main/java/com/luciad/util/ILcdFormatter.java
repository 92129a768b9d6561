package com.luciad.util;

/**
 * The ILcdFormatter interface is used to format an Object into a string.
 * It does a job in the opposite direction of the ILcdParser.
 *
 * @see ILcdParser
 */
public interface ILcdFormatter {

  /**
   * This method formats aObject into a String.
   *
   * @param aObject the object to format.
   * @return a String representing aObject.
   */
  public String format(Object aObject);

}
