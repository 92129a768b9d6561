/*
 * Holds two length measures and a postal-address reference on top of inherited spatial-structure
 * data, each with a plain accessor pair, and sends visitors to the building callback.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcBuilding extends ALinIfcSpatialStructureElement {

  /**
   * Both elevations share one measure type, so swapping them still compiles; each stays null when
   * absent rather than defaulting to zero.
   */
  private TLinIfcLengthMeasure elevationOfRefHeight;
  private TLinIfcLengthMeasure elevationOfTerrain;
  private TLinIfcPostalAddress buildingAddress;


  public TLinIfcLengthMeasure getElevationOfRefHeight() {
    return elevationOfRefHeight;
  }

  public void setElevationOfRefHeight(TLinIfcLengthMeasure elevationOfRefHeight) {
    this.elevationOfRefHeight = elevationOfRefHeight;
  }

  public TLinIfcLengthMeasure getElevationOfTerrain() {
    return elevationOfTerrain;
  }

  public void setElevationOfTerrain(TLinIfcLengthMeasure elevationOfTerrain) {
    this.elevationOfTerrain = elevationOfTerrain;
  }

  public TLinIfcPostalAddress getBuildingAddress() {
    return buildingAddress;
  }

  public void setBuildingAddress(TLinIfcPostalAddress buildingAddress) {
    this.buildingAddress = buildingAddress;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcBuilding(this);
  }
}
