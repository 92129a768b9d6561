package com.luciad.projection;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdZonalPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.ILcd2DEditableZonalPoint;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.map.TLcdUTMGridSystem;

import java.text.NumberFormat;

/**
 * <p/>
 * Universal Transverse Mercator Projection.
 * Supports both spherical and elliptical computations.
 * <p/>
 * Practically, this class represents a composite projection consisting
 * of 60 zones, each one a transverse Mercator projection.
 * Whenever an object is to be transformed, the correct UTM zone is chosen
 * (automatically or specified programmatically).
 *
 * @see TLcdTransverseMercator
 * @see TLcdUTMGridSystem
 */
public class TLcdUTM implements ILcdCompositeProjection {

  /**
   * Only the most recently used zone is cached; moving to another zone clones and replaces it, so
   * alternating zones allocate each time.
   */
  private TLcdTransverseMercator cachedProjection = new TLcdTransverseMercator();

  private TLcdTransverseMercator getProjectionForZone(int aZone) {
    // Zone 1 is centred on -177 and zone 31 on 3, so zone n has central meridian 6n - 183.
    double central_meridian = (aZone - 30) * 6 - 3;
    TLcdTransverseMercator projection = cachedProjection;
    // When the zone changes, a new projection is made rather than the cached one modified, so
    // projections already returned by retrieveProjection are left unchanged.
    if (projection.getCentralMeridian() != central_meridian) {
      projection = (TLcdTransverseMercator) projection.clone();
      projection.setCentralMeridian(central_meridian);
      cachedProjection = projection;
    }
    return projection;
  }

  @Override
  public int getNoOfZones() {
    return 60;
  }

  @Override
  public boolean isAllInBounds() {
    return false;
  }

  @Override
  public ILcdProjection retrieveProjection(int aZone) {
    return getProjectionForZone(aZone);
  }

  @Override
  public void lonlatheight2worldOnSphereSFCT(ILcdPoint aLLHP, double aRadius, ILcd2DEditableZonalPoint aZonalPointSFCT) throws TLcdOutOfBoundsException {
    int zone = retrieveZone(aLLHP);
    lonlatheight2worldOnSphereSFCT(aLLHP, zone, aRadius, aZonalPointSFCT);
  }

  @Override
  public void lonlatheight2worldOnEllipsoidSFCT(ILcdPoint aLLHP, ILcdEllipsoid aEllipsoid, ILcd2DEditableZonalPoint aZonalPointSFCT) throws TLcdOutOfBoundsException {
    int zone = retrieveZone(aLLHP);
    lonlatheight2worldOnEllipsoidSFCT(aLLHP, zone, aEllipsoid, aZonalPointSFCT);
  }

  @Override
  public void lonlatheight2worldOnSphereSFCT(ILcdPoint aLLHP, int aZone, double aRadius, ILcd2DEditableZonalPoint aZonalPointSFCT) throws TLcdOutOfBoundsException {
    // Bounds use the UTM grid limits, not the narrower band of the per-zone projection, which may
    // throw on its own for far zones.
    if (!inLonLatBounds(aLLHP)) {
      throw TLcdOutOfBoundsException.getSharedInstance();
    }
    lonlatheight2worldOnSphereInZone(aLLHP, aZone, aRadius, aZonalPointSFCT);
  }

  @Override
  public void lonlatheight2worldOnEllipsoidSFCT(ILcdPoint aLLHP, int aZone, ILcdEllipsoid aEllipsoid, ILcd2DEditableZonalPoint aZonalPointSFCT) throws TLcdOutOfBoundsException {
    if (!inLonLatBounds(aLLHP)) {
      throw TLcdOutOfBoundsException.getSharedInstance();
    }
    lonlatheight2worldOnEllipsoidInZone(aLLHP, aZone, aEllipsoid, aZonalPointSFCT);
  }

  private void lonlatheight2worldOnSphereInZone(ILcdPoint aLLHP, int aZone, double aRadius, ILcd2DEditableZonalPoint aZonalPointSFCT) throws TLcdOutOfBoundsException {
    // A new temporary point per call keeps this method free of shared mutable state.
    TLcdXYPoint tempXYPoint = new TLcdXYPoint();
    TLcdTransverseMercator transverseMercator = getProjectionForZone(aZone);
    transverseMercator.lonlatheight2worldOnSphereSFCT(aLLHP, aRadius, tempXYPoint);
    aZonalPointSFCT.move2D(tempXYPoint);
    aZonalPointSFCT.setZone(aZone);
  }

  private void lonlatheight2worldOnEllipsoidInZone(ILcdPoint aLLHP, int aZone, ILcdEllipsoid aEllipsoid, ILcd2DEditableZonalPoint aZonalPointSFCT) throws TLcdOutOfBoundsException {
    TLcdXYPoint tempXYPoint = new TLcdXYPoint();
    TLcdTransverseMercator transverseMercator = getProjectionForZone(aZone);
    transverseMercator.lonlatheight2worldOnEllipsoidSFCT(aLLHP, aEllipsoid, tempXYPoint);
    aZonalPointSFCT.move2D(tempXYPoint);
    aZonalPointSFCT.setZone(aZone);
  }


  @Override
  public void world2lonlatOnSphereSFCT(ILcdZonalPoint aXYZonalPoint, double aRadius, ILcd2DEditablePoint aLLPOut) throws TLcdOutOfBoundsException {
    int zone = aXYZonalPoint.getZone();
    // The zone comes from the input point, so a wrong zone number yields coordinates for another
    // meridian without any error.
    TLcdTransverseMercator transverseMercator = getProjectionForZone(zone);
    transverseMercator.world2lonlatOnSphereSFCT(aXYZonalPoint, aRadius, aLLPOut);
  }

  @Override
  public void world2lonlatOnEllipsoidSFCT(ILcdZonalPoint aXYZonalPoint, ILcdEllipsoid aEllipsoid, ILcd2DEditablePoint aLLPOut) throws TLcdOutOfBoundsException {
    int zone = aXYZonalPoint.getZone();
    TLcdTransverseMercator transverseMercator = getProjectionForZone(zone);
    transverseMercator.world2lonlatOnEllipsoidSFCT(aXYZonalPoint, aEllipsoid, aLLPOut);
  }

  @Override
  public int retrieveZone(ILcdPoint aLLP) throws TLcdOutOfBoundsException {
    return TLcdUTMGridSystem.retrieveZone(aLLP);
  }

  @Override
  public boolean inLonLatBounds(ILcdPoint aLLP) {
    return TLcdUTMGridSystem.inLonLatBounds(aLLP);
  }

  /**
   * Constant defining the northernmost UTM latitude, in decimal degrees: +84.
   *
   * @see #SOUTH_LAT_LIMIT
   */
  public static final double NORTH_LAT_LIMIT = 84.0;

  /**
   * Constant defining the southernmost UTM latitude, in decimal degrees: -80.
   *
   * @see #NORTH_LAT_LIMIT
   */
  public static final double SOUTH_LAT_LIMIT = -80.0;


  @Override
  public boolean inWorldBoundsOnSphere(ILcdZonalPoint aXYZonalPoint, double aRadius) {
    try {
      TLcdXYPoint tempXYPoint = new TLcdXYPoint();
      world2lonlatOnSphereSFCT(aXYZonalPoint, aRadius, tempXYPoint);
      // The inverse may succeed outside UTM latitudes, so the result is also checked against the
      // grid bounds.
      return inLonLatBounds(tempXYPoint);
    } catch (TLcdOutOfBoundsException e) {
      return false;
    }
  }

  @Override
  public boolean inWorldBoundsOnEllipsoid(ILcdZonalPoint aXYZonalPoint, ILcdEllipsoid aEllipsoid) {
    try {
      TLcdXYPoint tempXYPoint = new TLcdXYPoint();
      world2lonlatOnEllipsoidSFCT(aXYZonalPoint, aEllipsoid, tempXYPoint);
      return inLonLatBounds(tempXYPoint);
    } catch (TLcdOutOfBoundsException e) {
      return false;
    }
  }

  @Override
  public double[] boundaryLons(double aLat) {
    double[] lons = new double[2];
    // The small offset keeps the west edge just past -180 so the two edges stay distinct after
    // normalization.
    lons[0] = -180.0 + 0.00001;
    lons[1] = 180.0;
    return lons;
  }

  @Override
  public double[] boundaryLats(double aLon) {
    double[] lats = new double[2];
    lats[0] = SOUTH_LAT_LIMIT;
    lats[1] = NORTH_LAT_LIMIT;
    return lats;
  }

  /**
   * Returns a string representation of this projection.
   *
   * @return a string representation of this projection.
   */
  @Override
  public String toString() {
    NumberFormat nf = NumberFormat.getInstance();
    nf.setMaximumFractionDigits(5);
    // The number format is set up but not used; the name does not depend on zone or configuration.
    return "UTM";
  }

  /**
   * {@inheritDoc}
   * <p/>
   * This method returns a new instance of {@link com.luciad.projection.TLcdUTM}. The clone is
   * unconfigured, i.e. it uses the default values for all settings.
   * <p/>
   * Note that this method does not discard the current configuration at all; it just returns a new
   * instance with the same type of underlying projection.
   */
  @Override
  public ILcdCompositeProjection cloneAsILcdCompositeProjection() {
    return new TLcdUTM();
  }

  /**
   * Returns whether this object is equal to the given object. A {@code TLcdUTM} is equal
   * to any object that is an instance of {@code TLcdUTM}.
   *
   * @return {@code true} if this object is equal to the given object, {@code false} otherwise
   */
  @Override
  public boolean equals(Object aObject) {
    // All instances are interchangeable because the only state is a cache, which is consistent
    // with the constant hashCode.
    boolean eq = false;

    if (aObject instanceof TLcdUTM) {
      eq = true;
    }

    return eq;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public int hashCode() {
    return "TLcdUTM".hashCode();
  }
}
