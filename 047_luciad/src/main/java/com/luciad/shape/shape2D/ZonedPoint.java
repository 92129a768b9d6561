package com.luciad.shape.shape2D;

/**
 * <p>A 2D point with an added zone number.</p>
 */
public class ZonedPoint extends MutablePoint2D
    implements ShapeFileSet {

  static final long serialVersionUID = 5366914166292534546L;

  /**
   * The zone number.
   */
  /*package*/ int fZone;

  /**
   * Constructs a zoned point with (0,0) 2D coordinates.
   */
  public ZonedPoint() {

  }

  /**
   * Constructs a zoned point from given 2D coordinates and a zone number.
   *
   * @param aX    The X-coordinate
   * @param aY    The Y-coordinate
   * @param aZone The zone number
   */
  public ZonedPoint(double aX, double aY, int aZone) {
    super(aX, aY);
    fZone = aZone;
  }

  /**
   * Constructs a zoned point from a given 2D point and a zone number.
   *
   * @param aP    The 2D point to be initialized from
   * @param aZone The zone number
   */
  public ZonedPoint(ILcd2DEditablePoint aP, int aZone) {
    // The coordinates come from aP; only the zone is set here.
    super(aP);
    fZone = aZone;
  }

  /**
   * Constructs a zoned point from a given ShapeFileSet.
   */
  public ZonedPoint(ShapeFileSet aShapeFilePoint) {
    super(aShapeFilePoint);
    fZone = aShapeFilePoint.getZone();
  }

  @Override
  public final int getZone() {
    return fZone;
  }

  @Override
  public void setZone(int aZone) {
    fZone = aZone;
  }


  @Override
  public boolean equals(Object aO) {
    if (!super.equals(aO)) {
      return false;
    }
    // The cast relies on super.equals having already rejected other types, so points that differ
    // only in zone compare unequal.
    ZonedPoint other = (ZonedPoint) aO;
    return this.getZone() == other.getZone();
  }

  @Override
  public int hashCode() {
    // XOR with the zone keeps equal points with equal zones hashing the same, as equals requires.
    return super.hashCode() ^ getZone();
  }

  @Override
  public String toString() {
    return this.getClass().getName() +
           "(" + getX() + ", " + getY() + ", zone " + getZone() + ")";
  }
}
