package com.luciad.datamodel;

/**
 * Factory that can create instances of a certain type.
 *
 */
public interface ILcdDataObjectFactory {

  /**
   * Creates a new instance of the given data type.
   * @param aType a data type
   * @return a new instance
   */
  ILcdDataObject newInstance(TLcdDataType aType);
}
