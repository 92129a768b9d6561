/*
 * A facility subtype holding two optional elevations and an optional postal address, each a plain
 * field with a getter and setter. accept sends the object to the visitor's building method.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcBuilding extends TLinIfcFacility {

  private TLinIfcLengthMeasure elevationOfRefHeight;
  private TLinIfcLengthMeasure elevationOfTerrain;
  /**
   * The address is held by reference and not copied, so later edits to the same address object are
   * visible through the getter.
   */
  private TLinIfcPostalAddress buildingAddress;

  public TLinIfcLengthMeasure getElevationOfRefHeight() {
    return elevationOfRefHeight;
  }

  public void setElevationOfRefHeight(TLinIfcLengthMeasure aElevationOfRefHeight) {
    elevationOfRefHeight = aElevationOfRefHeight;
  }

  public TLinIfcLengthMeasure getElevationOfTerrain() {
    return elevationOfTerrain;
  }

  public void setElevationOfTerrain(TLinIfcLengthMeasure aElevationOfTerrain) {
    elevationOfTerrain = aElevationOfTerrain;
  }

  public TLinIfcPostalAddress getBuildingAddress() {
    return buildingAddress;
  }

  public void setBuildingAddress(TLinIfcPostalAddress aBuildingAddress) {
    buildingAddress = aBuildingAddress;
  }

  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcBuilding(this);
  }
}
