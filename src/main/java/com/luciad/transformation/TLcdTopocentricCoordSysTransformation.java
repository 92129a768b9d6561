package com.luciad.transformation;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.geodesy.TLcdEllipsoid;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdLonLatHeightPoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;

/**
 * <p>
 * Implementation of {@link ILcdTopocentricCoordSysTransformation}.
 * </p>
 */
public class TLcdTopocentricCoordSysTransformation implements ILcdTopocentricCoordSysTransformation {

  // Instance members.

  private ILcdEllipsoid fEllipsoid;
  private ILcdPoint fOrigin;

  // Rotation factors for transformations between geocentric (x, y, z)
  // and topocentric (X, Y, Z): m from topocentric to geocentric, geocToTopoc the inverse.

  private double m11, m12, m13;
  private double m21, m22, m23;
  private double m31, m32, m33;
  private double geocToTopoc11, geocToTopoc12, geocToTopoc13;
  private double geocToTopoc21, geocToTopoc22, geocToTopoc23;
  private double geocToTopoc31, geocToTopoc32, geocToTopoc33;
  private ILcd3DEditablePoint originGeocentric;

  /**
   * Initializes a topocentric coordinate system transformation with a default ellipsoid and an origin point
   * with longitude 0, latitude 0, and elevation 0.
   */
  public TLcdTopocentricCoordSysTransformation() {
    this(new TLcdEllipsoid(), new TLcdLonLatHeightPoint());
  }

  /**
   * Initializes a topocentric coordinate system transformation with a default ellipsoid and the
   * given origin point.
   * @param aOrigin the origin of the topocentric coordinate system.
   */
  public TLcdTopocentricCoordSysTransformation(ILcdPoint aOrigin) {
    this(new TLcdEllipsoid(), aOrigin);
  }

  /**
   * Initializes a topocentric coordinate system transformation with the given origin
   * and a default ellipsoid.
   * @param aLongitude the origin's longitude.
   * @param aLatitude  the origin's latitude.
   * @param aHeight    the origin's height.
   */
  public TLcdTopocentricCoordSysTransformation(double aLongitude,
                                               double aLatitude,
                                               double aHeight) {
    this(new TLcdEllipsoid(),
         aLongitude,
         aLatitude,
         aHeight);
  }

  /**
   * Initializes a topocentric coordinate system transformation with the given origin and ellipsoid.
   * @param aEllipsoid the earth model in which the topocentric coordinate system is defined.
   * @param aLongitude the origin's longitude.
   * @param aLatitude  the origin's latitude.
   * @param aHeight    the origin's height.
   */
  public TLcdTopocentricCoordSysTransformation(ILcdEllipsoid aEllipsoid,
                                               double aLongitude,
                                               double aLatitude,
                                               double aHeight) {
    this(aEllipsoid,
         new TLcdLonLatHeightPoint(aLongitude, aLatitude, aHeight));
  }

  /**
   * Initializes a topocentric coordinate system transformation
   * with the given origin and ellipsoid.
   * @param aEllipsoid the earth model in which the topocentric coordinate system is defined.
   * @param aOrigin    the origin of the topocentric coordinate system.
   */
  public TLcdTopocentricCoordSysTransformation(ILcdEllipsoid aEllipsoid, ILcdPoint aOrigin) {
    fEllipsoid = aEllipsoid;
    fOrigin = aOrigin;
    // Latitude comes from Y and longitude from X, so the origin is read in lon/lat/height order.
    // The trig values are taken once here and fixed into both matrices.
    double coslat = fOrigin.getCosY();
    double coslon = fOrigin.getCosX();
    double sinlat = fOrigin.getSinY();
    double sinlon = fOrigin.getSinX();

    // Calculate the rotations from topocentric to geocentric and vice versa.

    m11 = -sinlon;
    m12 = -coslon * sinlat;
    m13 = coslon * coslat;

    m21 = coslon;
    m22 = -sinlon * sinlat;
    m23 = sinlon * coslat;

    m31 = 0.0;
    m32 = coslat;
    m33 = sinlat;

    // This block is the transpose of m. Because m is a pure rotation, its transpose is also its
    // inverse, so any change to one block must be mirrored in the other.
    geocToTopoc11 = -sinlon;
    geocToTopoc12 = coslon;
    geocToTopoc13 = 0.0;

    geocToTopoc21 = -coslon * sinlat;
    geocToTopoc22 = -sinlon * sinlat;
    geocToTopoc23 = coslat;

    geocToTopoc31 = coslon * coslat;
    geocToTopoc32 = coslat * sinlon;
    geocToTopoc33 = sinlat;

    // Calculate the geocentric origin.

    originGeocentric = new TLcdXYZPoint();
    // The geocentric origin is computed only here. Later changes to the point passed as aOrigin do
    // not reach the matrices or this value.
    fEllipsoid.llh2geocSFCT(fOrigin, originGeocentric);
  }

  @Override
  public ILcdEllipsoid getEllipsoid() {
    return fEllipsoid;
  }

  @Override
  public ILcdPoint getOrigin() {
    return fOrigin;
  }

  @Override
  public void topoc2geocSFCT(ILcdPoint aXYZTopocPoint, ILcd3DEditablePoint aXYZGeocPointSFCT) {
    // Rotate first, then translate. The topocentric input is relative to the origin, so the origin
    // offset is added in geocentric axes.
    rotateTopocToGeoc(aXYZTopocPoint.getX(),
                      aXYZTopocPoint.getY(),
                      aXYZTopocPoint.getZ(),
                      aXYZGeocPointSFCT);
    aXYZGeocPointSFCT.translate3D(originGeocentric.getX(),
                                  originGeocentric.getY(),
                                  originGeocentric.getZ());
  }

  @Override
  public void geoc2topocSFCT(ILcdPoint aXYZGeocPoint, ILcd3DEditablePoint aXYZTopocPointSFCT) {
    // This is the inverse order of topoc2geocSFCT: subtract the origin, then rotate. All inputs
    // are read into locals before the output is written, so input and output may be the same
    // point.
    double x = aXYZGeocPoint.getX() - originGeocentric.getX();
    double y = aXYZGeocPoint.getY() - originGeocentric.getY();
    double z = aXYZGeocPoint.getZ() - originGeocentric.getZ();
    rotateGeocToTopoc(x, y, z, aXYZTopocPointSFCT);
  }

  /**
   * Performs a rotation of a point from topocentric to geocentric axes.
   */
  private void rotateTopocToGeoc(double x,
                                 double y,
                                 double z,
                                 ILcd3DEditablePoint aXYZSFCT) {
    double rx = m11 * x + m12 * y + m13 * z;
    double ry = m21 * x + m22 * y + m23 * z;
    double rz = m31 * x + m32 * y + m33 * z;
    aXYZSFCT.move3D(rx, ry, rz);
  }

  /**
   * Performs a rotation of a translated point from geocentric to topocentric axes.
   */
  private void rotateGeocToTopoc(double x,
                                 double y,
                                 double z,
                                 ILcd3DEditablePoint aXYZSFCT) {
    double rx = geocToTopoc11 * x + geocToTopoc12 * y + geocToTopoc13 * z;
    double ry = geocToTopoc21 * x + geocToTopoc22 * y + geocToTopoc23 * z;
    double rz = geocToTopoc31 * x + geocToTopoc32 * y + geocToTopoc33 * z;
    aXYZSFCT.move3D(rx, ry, rz);
  }

  @Override
  public void llh2topocSFCT(ILcdPoint aLLHPoint, ILcd3DEditablePoint aXYZTopocPointSFCT) {
    // The output point serves as scratch space for the geocentric value. Passing it as both
    // arguments is allowed because geoc2topocSFCT reads its input before writing.
    fEllipsoid.llh2geocSFCT(aLLHPoint, aXYZTopocPointSFCT);
    geoc2topocSFCT(aXYZTopocPointSFCT, aXYZTopocPointSFCT);
  }

  @Override
  public void topoc2llhSFCT(ILcdPoint aXYZTopocPoint, ILcd3DEditablePoint aLLHPointSFCT) {
    // The geocentric intermediate needs its own XYZ point. The result point receives
    // lon/lat/height only in the last step.
    TLcdXYZPoint tempXYZPoint = new TLcdXYZPoint();
    topoc2geocSFCT(aXYZTopocPoint, tempXYZPoint);
    fEllipsoid.geoc2llhSFCT(tempXYZPoint, aLLHPointSFCT);
  }

  @Override
  public String toString() {
    return "TLcdTopocentricCoordSysTransformation: Ellipsoid = " + getEllipsoid() + " " +
           "Origin = " + getOrigin();
  }

  @Override
  public boolean equals(Object aTopocentricCoordSys) {
    if (aTopocentricCoordSys instanceof ILcdTopocentricCoordSysTransformation) {
      ILcdTopocentricCoordSysTransformation tcs = (ILcdTopocentricCoordSysTransformation)aTopocentricCoordSys;
      // Only origin and ellipsoid are compared, because the matrices and geocentric origin are
      // derived from them. hashCode uses the same two values.
      return fOrigin.equals(tcs.getOrigin()) && fEllipsoid.equals(tcs.getEllipsoid());
    }
    else {
      return false;
    }
  }

  @Override
  public int hashCode() {
    return fOrigin.hashCode() ^ fEllipsoid.hashCode();
  }
}
