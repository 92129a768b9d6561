package com.luciad.projection;

import com.luciad.geodesy.Ellipsoid;
import com.luciad.shape.IndexedPoint;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.Editable2DPointList;
import com.luciad.shape.shape2D.MutablePoint2D;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.map.UtmZones;

import java.text.NumberFormat;

/**
 * Universal Transverse Mercator projection model.
 * <p/>
 * The globe is divided into 60 zones; the coordinates in a zone are calculated with a TLcdTransverseMercator
 * whose central meridian depends on the zone.
 *
 * @see TLcdTransverseMercator
 */
public class UTMProjection implements Projection {

  /**
   * Latitude limits of the projection; getYExtent returns the same range.
   */
  public static final double MAX_LATITUDE = 84.0;
  public static final double MIN_LATITUDE = -80.0;

  // cached Transverse Mercator projection
  private TLcdTransverseMercator cachedProjection = new TLcdTransverseMercator();

  /**
   * Each zone is 6° wide and centered mid-zone: zone 1 gives a central meridian of −177° and zone
   * 31 gives 3°.
   */
  private TLcdTransverseMercator getProjection(int aZone) {
    double dCentralMeridian = (aZone - 30) * 6 - 3;
    // use cached model if possible, if not clone and configure model
    TLcdTransverseMercator lProj = cachedProjection;
    if (lProj.getCentralMeridian() != dCentralMeridian) {
      lProj = (TLcdTransverseMercator) lProj.clone();
      lProj.setCentralMeridian(dCentralMeridian);
      cachedProjection = lProj;
    }
    return lProj;
  }

  @Override
  public int getKind() {
    return 60;
  }

  @Override
  public boolean isEqualArea() {
    return false;
  }

  @Override
  public ProjectionModel getSubProjection(int aZone) {
    return getProjection(aZone);
  }

  @Override
  public void projectSphere(ILcdPoint aLatLonPoint, double aRadius, Editable2DPointList aPoint) throws TLcdOutOfBoundsException {
    // The zone is derived from the point itself; the Zone variants let a caller force another
    // zone.
    int lZone = getZone(aLatLonPoint);
    projectSphereZone(aLatLonPoint, lZone, aRadius, aPoint);
  }

  @Override
  public void projectEllipsoid(ILcdPoint aLatLonPoint, Ellipsoid aEllipsoid, Editable2DPointList aPoint) throws TLcdOutOfBoundsException {
    int lZone = getZone(aLatLonPoint);
    projectEllipsoidZone(aLatLonPoint, lZone, aEllipsoid, aPoint);
  }

  @Override
  public void projectSphereZone(ILcdPoint aLatLonPoint, int aZone, double aRadius, Editable2DPointList aPoint) throws TLcdOutOfBoundsException {
    // Points outside the UTM latitudes are rejected before projecting, with a shared exception
    // instance.
    if (!isInDomain(aLatLonPoint)) {
      throw TLcdOutOfBoundsException.getSharedInstance();
    }
    projectUnchecked(aLatLonPoint, aZone, aRadius, aPoint);
  }

  @Override
  public void projectEllipsoidZone(ILcdPoint aLatLonPoint, int aZone, Ellipsoid aEllipsoid, Editable2DPointList aPoint) throws TLcdOutOfBoundsException {
    if (!isInDomain(aLatLonPoint)) {
      throw TLcdOutOfBoundsException.getSharedInstance();
    }
    projectUnchecked(aLatLonPoint, aZone, aEllipsoid, aPoint);
  }

  /**
   * Projects the coordinates using projection with known zone and sphere. It is assumed that input point is in domain.
   *
   * @param aLatLonPoint the geodetic coordinates (degrees)
   * @param aZone        the current UTM zone
   * @param aRadius      the radius of the current sphere
   * @param aPoint       the projected coordinates
   * @throws com.luciad.util.ConversionException
   */
  private void projectUnchecked(ILcdPoint aLatLonPoint, int aZone, double aRadius, Editable2DPointList aPoint) throws TLcdOutOfBoundsException {
    MutablePoint2D lXY = new MutablePoint2D();
    getProjection(aZone).projectSpherical(aLatLonPoint, aRadius, lXY);
    aPoint.move2D(lXY);
    //set up for rectification
    aPoint.removePointAt2D(aZone);
  }

  /**
   * Projects the coordinates using projection with known zone and ellipsoid. It is assumed that input point is in domain
   *
   * @param aLatLonPoint the geodetic coordinates (degrees)
   * @param aZone        the current UTM zone
   * @param aEllipsoid   the ellipsoid used in the current UTM zone
   * @param aPoint       the projected coordinates
   * @throws com.luciad.util.ConversionException
   */
  private void projectUnchecked(ILcdPoint aLatLonPoint, int aZone, Ellipsoid aEllipsoid, Editable2DPointList aPoint) throws TLcdOutOfBoundsException {
    MutablePoint2D lXY = new MutablePoint2D();
    getProjection(aZone).project(aLatLonPoint, aEllipsoid, lXY);
    aPoint.move2D(lXY);
    //set up for rectification
    aPoint.removePointAt2D(aZone);
  }

  @Override
  public void unprojectSphere(IndexedPoint aPoint, double aRadius, ILcd2DEditablePoint aLatLonPoint) throws TLcdOutOfBoundsException {
    // The point's index selects the zone, and no latitude check is made when unprojecting.
    getProjection(aPoint.getIndex()).unprojectSpherical(aPoint, aRadius, aLatLonPoint);
  }

  @Override
  public void unprojectEllipsoid(IndexedPoint aPoint, Ellipsoid aEllipsoid, ILcd2DEditablePoint aLatLonPoint) throws TLcdOutOfBoundsException {
    getProjection(aPoint.getIndex()).unproject(aPoint, aEllipsoid, aLatLonPoint);
  }

  @Override
  public int getZone(ILcdPoint aPoint) throws TLcdOutOfBoundsException {
    return UtmZones.getZone(aPoint);
  }

  @Override
  public boolean isInDomain(ILcdPoint aLatLonPoint) {
    return UtmZones.isWithinUtmLatitudes(aLatLonPoint);
  }

  @Override
  public boolean isUnprojectableSphere(IndexedPoint aPoint, double aRadius) {
    // A point counts as unprojectable if unprojecting throws or the result falls outside the UTM
    // latitudes.
    try {
      MutablePoint2D result = new MutablePoint2D();
      unprojectSphere(aPoint, aRadius, result);
      return isInDomain(result);
    } catch (TLcdOutOfBoundsException e) {
      return false;
    }
  }

  @Override
  public boolean isUnprojectableEllipsoid(IndexedPoint aPoint, Ellipsoid aEllipsoid) {
    try {
      MutablePoint2D result = new MutablePoint2D();
      unprojectEllipsoid(aPoint, aEllipsoid, result);
      return isInDomain(result);
    } catch (TLcdOutOfBoundsException e) {
      return false;
    }
  }

  @Override
  public double[] getXExtent(double aLatitude) {
    return new double[]{-179.99999, 180.0};
  }

  @Override
  public double[] getYExtent(double aLongitude) {
    return new double[]{-80.0, 84.0};
  }

  /**
   * Returns a String identifying this coordinate reference system.
   */
  @Override
  public String toString() {
    NumberFormat format = NumberFormat.getInstance();
    format.setMaximumFractionDigits(5);
    String name = "UTM";
    return name;
  }

  @Override
  public Projection copyProjection() {
    // The only state is the cache, so a fresh instance is equivalent.
    return new UTMProjection();
  }

  /**
   * All UTM instances are equal, and hashCode returns one constant to stay consistent with that.
   */
  @Override
  public boolean equals(Object obj) {
    boolean isEqual = false;
    if (obj instanceof UTMProjection) {
      isEqual = true;
    }
    return isEqual;
  }

  @Override
  public int hashCode() {
    return "TLcdUTM".hashCode();
  }
}
