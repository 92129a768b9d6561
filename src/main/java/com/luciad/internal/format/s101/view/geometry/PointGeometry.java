package com.luciad.internal.format.s101.view.geometry;

/**
 * A point with a coordinate system.
 */
public final class PointGeometry implements Geometry {
  private final double x;
  private final double y;
  private CrsType crs;

  public PointGeometry(double x, double y) {
    this(x, y, null);
  }

  public PointGeometry(double x, double y, CrsType crs) {
    this.x = x;
    this.y = y;
    this.crs = crs;
  }

  /**
   * The horizontal coordinate.
   *
   * @return Horizontal coordinate
   */
  public double getX() {
    return x;
  }

  /**
   * The vertical coordinate.
   *
   * @return Vertical coordinate
   */
  public double getY() {
    return y;
  }

  /**
   * Package-private, so the owning segment sets the CRS through its own setCrs.
   */
  void setCrs(CrsType crs) {
    this.crs = crs;
  }

  /**
   * @return The CRS as stored in the point.
   */
  public CrsType getStoredCrs() {
    return crs;
  }

  @Override
  public CrsType getCrs() {
    // Always null; use getStoredCrs for the point's CRS.
    return null;
  }

  @Override
  public boolean isValid() {
    // A point without a CRS is invalid.
    return CrsType.isNonNullGeographic(crs);
  }

  @Override
  public String toString() {
    return "Point{" +
           "x=" + x +
           ", y=" + y +
           " (" + crs +
           ")}";
  }
}
