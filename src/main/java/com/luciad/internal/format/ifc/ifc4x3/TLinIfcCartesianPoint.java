/*
 * Point held as a list of length-measure coordinates; it also serves as a trimming select and
 * dispatches visitors to its own callback.
 */
package com.luciad.internal.format.ifc.ifc4x3;

import java.util.List;

public class TLinIfcCartesianPoint extends ALinIfcPoint implements ILinIfcTrimmingSelect {

  /**
   * Stored and returned by reference, not copied; null until set.
   */
  private List<TLinIfcLengthMeasure> coordinates;

  public List<TLinIfcLengthMeasure> getCoordinates() {
    return coordinates;
  }

  public void setCoordinates(List<TLinIfcLengthMeasure> coordinates) {
    this.coordinates = coordinates;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcCartesianPoint(this);
  }
}
