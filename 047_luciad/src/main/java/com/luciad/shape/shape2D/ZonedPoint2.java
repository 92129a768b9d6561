package com.luciad.shape.shape2D;

/**
 * A <code>GeodesicPoint</code> with a zone number.
 */
public class ZonedPoint2 extends GeodesicPoint implements ZonedPoint {

  static final long serialVersionUID = -3932519004668365928L;
  /**
   * The zone is kept next to the coordinates and takes part in equals and hashCode.
   */
  int zone;

  /**
   * Constructs a ZonedPoint2 <code>object</code> for given coordinates and zone.
   *
   * @param aX  x coordinate of point to construct
   * @param aY  y coordinate of point to construct
   * @param aZone  zone of point to construct
   */
  public ZonedPoint2(double aX, double aY, int aZone) {
    super(aX, aY);
    this.zone = aZone;
  }

  /**
   * Constructs a ZonedPoint2 <code>object</code> for given point.
   *
   * @param aPoint the point to copy
   * @param aZone  zone of point to construct
   */
  public ZonedPoint2(ILcd2DEditablePoint aPoint, int aZone) {
    super(aPoint);
    this.zone = aZone;
  }

  /**
   * Copies the given zoned point, including its zone.
   */
  public ZonedPoint2(ZonedPoint aPoint) {
    super(aPoint);
    // The zone is copied from the source point, unlike the constructor that takes an explicit
    // zone.
    this.zone = aPoint.getZone();
  }

  @Override
  public final int getZone() {
    return this.zone;
  }

  @Override
  public void setZone(int aZone) {
    this.zone = aZone;
  }

  @Override
  public ILcd2DEditablePoint cloneAs2DEditablePoint() {
    // The copy keeps the zone, so it stays a zoned point.
    return (ILcd2DEditablePoint) this.clone();
  }

  @Override
  public boolean equals(Object o) {
    if (!super.equals(o)) {
      return false;
    }
    // The cast relies on super.equals having rejected objects of another class.
    ZonedPoint2 zPoint2 = (ZonedPoint2) o;
    return (getZone() == zPoint2.getZone());
  }

  @Override
  public int hashCode() {
    // Points that differ only in zone usually get different hashes.
    return super.hashCode() ^ getZone();
  }

  @Override
  public String toString() {
    return this.getClass().getName() + '(' + getX() + ", " + getY() + ", zone " + getZone() + ')';
  }

}
