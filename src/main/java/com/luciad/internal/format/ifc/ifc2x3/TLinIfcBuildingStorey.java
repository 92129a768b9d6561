/*
 * Adds a single elevation measure to inherited spatial-structure data, null when never set, and
 * sends visitors to the storey callback.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcBuildingStorey extends ALinIfcSpatialStructureElement {

  private TLinIfcLengthMeasure elevation;


  public TLinIfcLengthMeasure getElevation() {
    return elevation;
  }

  public void setElevation(TLinIfcLengthMeasure elevation) {
    this.elevation = elevation;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcBuildingStorey(this);
  }
}
