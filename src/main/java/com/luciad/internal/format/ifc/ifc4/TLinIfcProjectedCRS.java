/*
 * Adds a map projection identifier, a map zone identifier and a named unit to the coordinate
 * reference system base, and routes visitors to the projected-CRS visit method.
 */
package com.luciad.internal.format.ifc.ifc4;

public class TLinIfcProjectedCRS extends ALinIfcCoordinateReferenceSystem {

  private TLinIfcIdentifier mapProjection;
  private TLinIfcIdentifier mapZone;
  /**
   * The unit is held as the abstract named-unit type, and no check ties it to the projection or
   * the zone.
   */
  private ALinIfcNamedUnit mapUnit;

  public TLinIfcIdentifier getMapProjection() {
    return mapProjection;
  }

  public void setMapProjection(TLinIfcIdentifier mapProjection) {
    this.mapProjection = mapProjection;
  }

  public TLinIfcIdentifier getMapZone() {
    return mapZone;
  }

  public void setMapZone(TLinIfcIdentifier mapZone) {
    this.mapZone = mapZone;
  }

  public ALinIfcNamedUnit getMapUnit() {
    return mapUnit;
  }

  public void setMapUnit(ALinIfcNamedUnit mapUnit) {
    this.mapUnit = mapUnit;
  }

  @Override
  public void accept(ILcdModelVisitor visitor) {
    visitor.visitIfcProjectedCRS(this);
  }
}
