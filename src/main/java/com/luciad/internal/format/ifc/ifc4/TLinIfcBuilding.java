/*
 * Adds two elevations and a postal address to a spatial structure element. Each is a separate
 * field with a plain getter and setter, and all start null.
 */
package com.luciad.internal.format.ifc.ifc4;

public class TLinIfcBuilding extends ALinIfcSpatialStructureElement {

  private TLinIfcLengthMeasure elevationOfRefHeight;
  /**
   * This field is separate from elevationOfRefHeight, and this class does not compute one from the
   * other.
   */
  private TLinIfcLengthMeasure elevationOfTerrain;
  /**
   * Holds a reference to a TLinIfcPostalAddress object, not a copy of it.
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

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    // Routes to visitIfcBuilding; the spatial-structure data inherited from the parent is reached
    // through the parent's accessors.
    aVisitor.visitIfcBuilding(this);
  }
}
