package com.luciad.shape.shape2D;

/**
 * <p>
 * A 2D point with a zone code. Inherits from <code>TLcdXYPoint</code>.</p>
 *
 */
public class TLcdXYZonalPoint extends TLcdXYPoint implements ILcd2DEditableZonalPoint {

  static final long serialVersionUID = 5366914166292534546L; //!!PERSISTENT

  /**
   * Package-visible, so classes in this package can set the zone directly, bypassing setZone.
   */
  int zone;

  /**
   * Constructs a  zonal point with (0,0) as internal coordinates and zone 0.
   */
  public TLcdXYZonalPoint() {
  }

  /**
   * Constructs a zonal point with the specified ordinates and zone parameter.
   *
   * @param aX ordinate
   * @param aY ordinate
   * @param aZone zone
   */
  public TLcdXYZonalPoint( double aX, double aY, int aZone ) {
    super(aX, aY);
    zone = aZone;
  }

  /**
   * Constructs a zonal point with the ordinates of the given point and zone parameter.
   *
   * @param a2DEditablePoint a point from which to take the ordinates
   * @param aZone zone
   */
  public TLcdXYZonalPoint( ILcd2DEditablePoint a2DEditablePoint, int aZone ) {
    super(a2DEditablePoint);
    zone = aZone;
  }

  /**
   * Constructs a zonal point based on the specified point thus acting as a copy constructor.
   *
   * @param a2DEditableZonalPoint source point
   */
  public TLcdXYZonalPoint( ILcd2DEditableZonalPoint a2DEditableZonalPoint ) {
    super(a2DEditableZonalPoint);
    zone = a2DEditableZonalPoint.getZone();
  }

  // Implementation of ILcd2DEditableZonalPoint.

  public final int getZone() {
    return zone;
  }

  public void setZone( int aZone ) {
    zone = aZone;
  }

  public boolean equals( Object aObject ) {
    // The zone is compared only after super.equals has accepted the coordinates and the type.
    if ( !super.equals(aObject) ) {
      return false;
    }
    TLcdXYZonalPoint other = (TLcdXYZonalPoint)aObject;
    return getZone() == other.getZone();
  }

  public int hashCode() {
    // XOR with the zone keeps points that differ only in zone from hashing equally, while equal
    // objects still hash equally.
    return super.hashCode() ^ getZone();
  }

  public String toString() {
    return this.getClass().getName() + "(" + getX() + ", " + getY() + ", " +
           "zone " + getZone() + ")";
  }
}
