/*
 * Projected coordinate reference system that adds vertical datum, map projection and map zone
 * identifiers plus a map unit to the base reference system fields.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcProjectedCRS extends ALinIfcCoordinateReferenceSystem {
  private TLinIfcIdentifier verticalDatum;
  private TLinIfcIdentifier mapProjection;
  private TLinIfcIdentifier mapZone;
  /**
   * Typed as a named unit rather than a general unit, so only ALinIfcNamedUnit or one of its
   * subclasses can be assigned here.
   */
  private ALinIfcNamedUnit mapUnit;

  public TLinIfcIdentifier getVerticalDatum() {
    return verticalDatum;
  }

  public void setVerticalDatum(TLinIfcIdentifier verticalDatum) {
    this.verticalDatum = verticalDatum;
  }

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
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcProjectedCRS(this);
  }
}
