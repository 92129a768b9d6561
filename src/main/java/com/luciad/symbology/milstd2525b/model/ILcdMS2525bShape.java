/*
 * Gives a coded MIL-STD 2525 symbol its location as a point list, a line flag and a width.
 */
package com.luciad.symbology.milstd2525b.model;

import com.luciad.shape.ILcdPointList;

/**
 * A MIL-STD 2525 symbol with a location: a point list, and a width for the symbols drawn as a
 * buffer around their points.
 */
public interface ILcdMS2525bShape extends ILcdMS2525bCoded {

  /**
   * Whether the symbol is a line or area symbol, as opposed to a symbol at one point.
   */
  public boolean isLine();

  /**
   * The points that place the symbol; for symbols drawn as a buffer, the width applies around
   * these points.
   */
  public ILcdPointList getPointList();

  /**
   * The width of the symbol in meters.
   */
  double getWidth();
}
