package com.luciad.util;

/**
 * Interface for an object that describes a number of classes that an object holds.
 */
public interface ILcdContentDescriptor {

  /**
   * Returns the number of Content Classes.
   * @return the number of Content Classes.
   */
  public int getContentClassCount();

  /**
   * Returns the Content Class that's at the given index. The index needs to be between 0 (inclusive) and
   * getContentClassCount() (not inclusive).
   * @param aIndex the index of the Content Class.
   * @return the Content Class at the given index.
   */
  public Class getContentClass(int aIndex);
}
