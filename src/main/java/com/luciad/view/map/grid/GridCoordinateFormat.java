package com.luciad.view.map.grid;

import java.text.FieldPosition;
import java.text.Format;

/**
 * Formats a {@link GridCoordinate grid coordinate object} to a string indicating
 * the column and row number of each of the levels in the corresponding multilevel grid.
 */
public abstract class GridCoordinateFormat extends Format {

  /**
   * Appends each level in order 0 to getLevels()-1. The buffer returned by formatLevel is passed
   * to the next level, so an implementation may return a different buffer than the one it
   * received. A coordinate with zero levels leaves the buffer unchanged. Any other object type
   * throws IllegalArgumentException.
   */
  @Override
  public StringBuffer format(Object aObj, StringBuffer aStringBuffer, FieldPosition aPos) {
    if (aObj instanceof GridCoordinate) {
      GridCoordinate cgrsc = (GridCoordinate) aObj;
      for (int i = 0; i < cgrsc.getLevels(); i++) {
        aStringBuffer = formatLevel(cgrsc, i, aStringBuffer, aPos);
      }
    } else {
      throw new IllegalArgumentException("Object should be an ILcdCGRSCoordinate!");
    }

    return aStringBuffer;
  }

  /**
   * Formats a given grid coordinate to a StringBuffer indicating
   * the column and row number for a given level in the grid coordinate.<br>
   *
   * @param aCGRSCoordinate the grid coordinate object to be formatted
   * @param aLevel          the level to format. The level should be
   *                        larger or equal to zero and smaller than aCGRSCoordinate.getLevels()
   * @param aStringBuffer   the StringBuffer to store the formatted coordinate
   * @param aPos            format field
   * @return The StringBuffer with the formatted grid coordinate
   */
  public abstract StringBuffer formatLevel(GridCoordinate aCGRSCoordinate,
                                           int aLevel,
                                           StringBuffer aStringBuffer,
                                           FieldPosition aPos);

  /**
   * Returns a clone of this format.
   *
   * @return a clone of this format.
   */
  @Override
  public Object clone() {
    // Format.clone makes a field-by-field copy, so subclasses that keep mutable state must copy it
    // themselves.
    GridCoordinateFormat clone = (GridCoordinateFormat) super.clone();
    return clone;
  }
}
