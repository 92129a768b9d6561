/*
 * A spatial structure element that carries one optional elevation, held by reference as a
 * TLinIfcLengthMeasure. accept dispatches to the visitor's storey method.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcBuildingStorey extends ALinIfcSpatialStructureElement {

  private TLinIfcLengthMeasure elevation;

  public TLinIfcLengthMeasure getElevation() {
    return elevation;
  }

  public void setElevation(TLinIfcLengthMeasure aElevation) {
    elevation = aElevation;
  }

  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcBuildingStorey(this);
  }
}
