/*
 * Formats a multilevel grid coordinate by walking its levels from 0 up to its level count, in
 * order. Each level goes to the subclass's formatCoordinate together with the shared buffer, and
 * that call appends the level's text. Any object that is not such a coordinate is rejected.
 */
package com.luciad.view.map.multilevelgrid;

import java.text.FieldPosition;
import java.text.Format;

/**
 * A Java format class for multilevel grid coordinates.
 */
public abstract class ALcdMultilevelGridCoordinateFormat extends Format {

  @Override
  public StringBuffer format(Object pObject,
                             StringBuffer pStringBuffer,
                             FieldPosition pFieldPosition) {
    if ( pObject instanceof ILcdMultilevelGridCoordinate) {
      ILcdMultilevelGridCoordinate coord = (ILcdMultilevelGridCoordinate) pObject;
      for ( int i = 0; i < coord.getCoordinateLevelCount(); i++ ) {
        // The returned buffer replaces the current one, so an implementation may hand back a
        // different buffer. A coordinate with zero levels returns the buffer untouched.
        pStringBuffer = formatCoordinate( coord, i, pStringBuffer, pFieldPosition );
      }
      return pStringBuffer;
    } else {
      throw new IllegalArgumentException("Object should be an ILcdCGRSCoordinate!");
    }
  }

  public abstract StringBuffer formatCoordinate( ILcdMultilevelGridCoordinate pCoordinate,
                                                 int pLevel,
                                                 StringBuffer pStringBuffer,
                                                 FieldPosition pFieldPosition );

  /**
   * Returns a clone of this <code>ALcdMultilevelGridCoordinateFormat</code>.
   *
   * @return a clone of this object.
   */
  @Override
  public Object clone() {
    // Format's clone declares no checked exception, so no try block is needed here.
    return super.clone();
  }
}
