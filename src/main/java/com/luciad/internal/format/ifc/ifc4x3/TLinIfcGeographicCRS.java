package com.luciad.internal.format.ifc.ifc4x3;

/**
 * A coordinate reference system that uses an ellipsoidal coordinate system to apply position,
 * together with a unit for height or depth.
 */
public class TLinIfcGeographicCRS
    extends ALinIfcCoordinateReferenceSystem {

  /**
   * The identity of the prime meridian.
   */
  private TLinIfcIdentifier primeMeridian;

  /**
   * The angle unit of the coordinate system which describes the latitude and longitude values.
   */
  private ALinIfcNamedUnit angleUnit;

  /**
   * The length unit of the coordinate system which describes height or depth.
   */
  private ALinIfcNamedUnit heightUnit;

  /**
   * Null when no prime meridian identity was recorded.
   */
  public TLinIfcIdentifier getPrimeMeridian() {
    return primeMeridian;
  }

  public void setPrimeMeridian(TLinIfcIdentifier primeMeridian) {
    this.primeMeridian = primeMeridian;
  }

  /**
   * Applies to latitude and longitude values; null if no unit was set.
   */
  public ALinIfcNamedUnit getAngleUnit() {
    return angleUnit;
  }

  public void setAngleUnit(ALinIfcNamedUnit angleUnit) {
    this.angleUnit = angleUnit;
  }

  /**
   * Length unit for height or depth, kept separate from the angle unit; null if unset.
   */
  public ALinIfcNamedUnit getHeightUnit() {
    return heightUnit;
  }

  public void setHeightUnit(ALinIfcNamedUnit heightUnit) {
    this.heightUnit = heightUnit;
  }

  /**
   * Dispatches to the geographic CRS visit rather than the generic coordinate reference system
   * callback.
   */
  @Override
  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcGeographicCRS(this);
  }
}
