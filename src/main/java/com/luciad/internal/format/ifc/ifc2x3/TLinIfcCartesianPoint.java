/*
 * Models a point by an ordered list of length-measure coordinates and can serve as a trimming
 * select value; accept dispatches to the visitor's point method.
 */
package com.luciad.internal.format.ifc.ifc2x3;

import java.util.List;

public class TLinIfcCartesianPoint extends ALinIfcPoint implements ILinIfcTrimmingSelect {
  private List<TLinIfcLengthMeasure> coordinates;

  public List<TLinIfcLengthMeasure> getCoordinates() {
    return coordinates;
  }

  /**
   * The list is stored by reference and not copied, so later changes the caller makes to it show
   * through getCoordinates.
   */
  public void setCoordinates( List<TLinIfcLengthMeasure> coordinates ) {
    this.coordinates = coordinates;
  }

  @Override
  public void accept( ILcdModelVisitor visitor ) {
    visitor.visitIfcCartesianPoint( this );
  }
}
