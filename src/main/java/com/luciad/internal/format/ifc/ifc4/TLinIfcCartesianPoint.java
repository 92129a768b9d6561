/*
 * Wraps a coordinate list for a point that also serves as a trimming select, and dispatches to the
 * visitor's Cartesian-point method.
 */
package com.luciad.internal.format.ifc.ifc4;

import java.util.List;

public class TLinIfcCartesianPoint extends ALinIfcPoint implements ILinIfcTrimmingSelect {

  /**
   * Cartesian co-ordinate list of the vertex.
   */
  private List<TLinIfcLengthMeasure> fCoordinates;

  /**
   * Returns the stored list itself, so changes made by the caller alter this point.
   */
  public List<TLinIfcLengthMeasure> getCoordinates() {
    return fCoordinates;
  }

  /**
   * Keeps the caller's list reference as given, with no copy and no length check.
   */
  public void setCoordinates(List<TLinIfcLengthMeasure> aValue) {
    fCoordinates = aValue;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcCartesianPoint(this);
  }

}
