package com.luciad.shape.shape2D;

/**
 * 2D lon/lat point with an additional integer "zone" value.
 */
public class TLcdLonLatZonalPoint extends TLcdLonLatPoint implements ILcd2DEditableZonalPoint {

  static final long serialVersionUID = -3932519004668365928L;

  /**
   * The field is package-private, so classes in the same package can change the zone without going
   * through setZone.
   */
  int zone;

  /**
   * Creates a new zonal point with the given coordinates and zone value.
   *
   * @param aLon The longitude of the point.
   * @param aLat The latitude of the point.
   * @param aZone The zone value to use for this point.
   */
  public TLcdLonLatZonalPoint(double aLon, double aLat, int aZone) {
    super(aLon, aLat);
    zone = aZone;
  }

  /**
   * Initializes this point with the coordinates of the given point and the given zone value.
   *
   * @param aGeometry the x and y values are taken from this geometry.
   * @param aZone The zone value to use for this point.
   */
  public TLcdLonLatZonalPoint( ILcd2DEditablePoint aGeometry, int aZone ) {
    super( aGeometry );
    zone = aZone;
  }

  /**
   * Initializes this point with the coordinates and zone value of the given zonal point.
   *
   * @param aGeometry the coordinates and zone value are taken from this point.
   */
  public TLcdLonLatZonalPoint( ILcd2DEditableZonalPoint aGeometry ) {
    super( aGeometry );
    // The coordinates come from the superclass copy, and the zone comes from the source point.
    zone  = aGeometry.getZone();
  }

  /**
   * Returns the zone value of this point.
   * @return the zone value of this point.
   */
  @Override
  public final int getZone() {
    return zone;
  }

  /**
   * Sets the zone value of this point.
   * @param aZone the new zone value of this point.
   */
  @Override
  public void setZone( int aZone ) {
    zone = aZone;
  }

  /**
   * Returns a copy of this point.
   * @return a clone of this point as an {@link ILcd2DEditablePoint}.
   */
  @Override
  public ILcd2DEditablePoint cloneAs2DEditablePoint() {
    // The cast assumes clone returns a TLcdLonLatZonalPoint, so the copy keeps its zone.
    return (ILcd2DEditablePoint)clone();
  }

  /**
   * Checks whether this zonal point is equal to another object.
   * The object will be equal to this zonal point if and only if:
   * <ul>
   * <li>zones are the same,</li>
   * <li>x and y coordinates are the same.</li>
   * </ul>
   *
   * @param aObj the object to test for equality.
   * @return <code>true</code> if the specified object is equal to this point, <code>false</code> otherwise.
   */
  @Override
  public boolean equals( Object aObj ) {
    if ( !super.equals( aObj ) ) {
      return false;
    }
    // The cast relies on super.equals returning false for objects that are not this point type.
    TLcdLonLatZonalPoint other = (TLcdLonLatZonalPoint) aObj;
    return getZone() == other.getZone();
  }

  /**
   * Generates and returns a hash code for this zonal point.
   * @return a hash code for this point.
   */
  @Override
  public int hashCode() {
    // The zone is XOR-ed into the hash so points that differ only in zone usually get different
    // hashes, while equal points still get equal hashes.
    return super.hashCode() ^ getZone();
  }

  /**
   * Converts the zonal point to a <code>String</code> representation of this
   * <code>TLcdLonLatZonalPoint</code> object.
   *
   * @return a <code>String</code> representation of this object.
   */
  @Override
  public String toString() {
    return this.getClass().getName() +
           "(" + getX() + ", " + getY() +
           ", zone " + getZone() +
           ")";
  }
}
