package com.luciad.earth.scanning;

/**
 * Defines a global and simple way to retrieve all the properties required to scan a shape or scan a path.
 */
class ScanSettings {

  private final PathType type;
  private final com.luciad.geodesy.f ellipsoid;
  private final double unitScale;

  /**
   * All three values are fixed at construction; the unit scale is only used for cartesian paths.
   */
  ScanSettings(PathType aType, com.luciad.geodesy.f aEllipsoid, double aUnitScale) {
    this.type = aType;
    this.ellipsoid = aEllipsoid;
    this.unitScale = aUnitScale;
  }

  public PathType getType() {
    return type;
  }

  public com.luciad.geodesy.f getEllipsoid() {
    return ellipsoid;
  }

  public double getUnitScale() {
    return unitScale;
  }
}
