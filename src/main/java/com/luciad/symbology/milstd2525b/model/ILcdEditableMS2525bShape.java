/*
 * Adds a width setter to a located MIL-STD 2525 symbol whose code can be edited.
 */
package com.luciad.symbology.milstd2525b.model;

/**
 * A MIL-STD 2525 symbol with a location whose code and width can be changed.
 */
public interface ILcdEditableMS2525bShape extends ILcdMS2525bShape, ILcdEditableMS2525bCoded {

  /**
   * Sets the value that getWidth returns, in meters.
   */
  void setWidth(double aWidth);
}
