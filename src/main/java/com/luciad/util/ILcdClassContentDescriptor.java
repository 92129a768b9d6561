package com.luciad.util;

/**
 * This interface adds functionality to the ILcdContentDescriptor.
 * It allows to query whether a class is in the list of content classes.
 *
 * @see ILcdContentDescriptor
 */
public interface ILcdClassContentDescriptor extends ILcdContentDescriptor {

  /**
   * Returns whether the given class is in the list of Content classes.
   *
   * @param aClass a Class to be compared with the known content classes.
   * @return whether the given class is in the list of Content classes.
   */
  public boolean contentContainsClass(Class aClass);
}
