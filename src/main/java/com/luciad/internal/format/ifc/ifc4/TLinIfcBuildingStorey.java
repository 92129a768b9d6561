package com.luciad.internal.format.ifc.ifc4;

/**
 * A storey of a building; its elevation is stored as given, with no range check, so negative
 * values below the reference level pass through.
 */
public class TLinIfcBuildingStorey extends ALinIfcSpatialStructureElement {

  /**
   * vertical distance above or below the zero reference level of the Building, usually but not necessarily a floor level. 
   */
  private TLinIfcLengthMeasure fElevation;

  public TLinIfcLengthMeasure getElevation() {
    return fElevation;
  }

  /**
   * Null is accepted and leaves the elevation unset.
   */
  public void setElevation(TLinIfcLengthMeasure aValue) {
    fElevation = aValue;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcBuildingStorey(this);
  }

}
