package com.luciad.transformation;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.geodesy.TLcdEllipsoid;
import com.luciad.geometry.cartesian.ILcdXYZRotation;
import com.luciad.geometry.cartesian.TLcdXYZRotation;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdLonLatHeightPoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;

/**
 * Topocentric coordinate systems
 */
public class TLcdTopocentricCoordSysTransfo2 implements ILcdTopocentricCoordSysTransformation {
  /**
   * The origin is in lon/lat/height degrees. The rotation and geocOrigin below are derived from it
   * once in the constructor and never updated.
   */
  private ILcdPoint fOrigin;
  private ILcdEllipsoid fEllipsoid;

  /**
   * This rotation is built from the origin in the constructor and turns the topocentric axes into
   * geocentric ones.
   */
  private ILcdXYZRotation rotation;
  private ILcd3DEditablePoint geocOrigin;

  /**
   * Create a topocentric coordinate system, which is tangent with an ellipsoid of revolution.
   * The coordinate system uses this ellipsoid and the specified origin point.
   * For more information, please check out the constructor
   * {@link #TLcdTopocentricCoordSysTransfo2(ILcdEllipsoid, com.luciad.shape.ILcdPoint)}.
   *
   * @param aEllipsoid the ellipsoid to use for the transform
   * @param aLon       the longitude coordinate of the origin (in degrees)
   * @param aLat       the latitude coordinate of the origin (in degrees)
   * @param aHeight    the z value of the origin
   */
  public TLcdTopocentricCoordSysTransfo2(ILcdEllipsoid aEllipsoid,
                                         double aLon,
                                         double aLat,
                                         double aHeight) {

    // The origin is built as a lon/lat/height point, which the main constructor expects.
    this(aEllipsoid, new TLcdLonLatHeightPoint(aLon, aLat, aHeight));
  }

  /**
   * Create a topocentric coordinate system, which is tangent with an ellipsoid of revolution.
   * The coordinate system uses a default ellipsoid and the specified origin point.
   * For more information, please check out the constructor
   * {@link #TLcdTopocentricCoordSysTransfo2(ILcdEllipsoid, com.luciad.shape.ILcdPoint)}.
   *
   * @param aLon    the longitude coordinate of the origin (in degrees)
   * @param aLat    the latitude coordinate of the origin (in degrees)
   * @param aHeight the height value of the origin
   */
  public TLcdTopocentricCoordSysTransfo2(double aLon,
                                         double aLat,
                                         double aHeight) {
    this(new TLcdEllipsoid(), aLon, aLat, aHeight);
  }

  /**
   * Create a topocentric coordinate system, which is tangent to an ellipsoid of revolution.
   * The coordinate system uses a default ellipsoid and the specified origin point.
   * For more information, please check out the constructor
   * {@link #TLcdTopocentricCoordSysTransfo2(ILcdEllipsoid, com.luciad.shape.ILcdPoint)}.
   *
   * @param aLLHOrigin the point which is used as origin of this coordinate system.
   */
  public TLcdTopocentricCoordSysTransfo2(ILcdPoint aLLHOrigin) {
    this(new TLcdEllipsoid(), aLLHOrigin);
  }

  /**
   * Create a topocentric coordinate system, which is tangent to an ellipsoid of revolution.
   * The coordinate system uses a default ellipsoid and a default origin point.
   * For more information, please check out the constructor
   * {@link #TLcdTopocentricCoordSysTransfo2(ILcdEllipsoid, com.luciad.shape.ILcdPoint)}.
   */
  public TLcdTopocentricCoordSysTransfo2() {
    this(new TLcdEllipsoid(), new TLcdLonLatHeightPoint());
  }

  /**
   * Create a topocentric coordinate system, which is tangent with an ellipsoid.
   * The coordinate system uses this ellipsoid and the specified origin point.
   * <p/>
   * A topocentric coordinate system is a 3D rectangular coordinate system. The
   * origin is chosen on an ellipsoid. The orientation is derived from the
   * origin coordinates by a rotation of (latitude - 90) degrees and
   * (270 - longitude) degrees.
   * <p/>
   *
   * @param aEllipsoid the ellipsoid to use for the transform
   * @param aLLHOrigin the origin of the topocentric coordinatesystem
   */
  public TLcdTopocentricCoordSysTransfo2(ILcdEllipsoid aEllipsoid, ILcdPoint aLLHOrigin) {
    fEllipsoid = aEllipsoid;
    fOrigin = aLLHOrigin;
    // The angles are (lat - 90) about X, 0, and (270 - lon) about Z. For example, an origin at lon
    // 0 and lat 90 gives angles of 0 and 270.
    rotation = new TLcdXYZRotation((fOrigin.getY() - 90),
                                   0,
                                   (270 - fOrigin.getX()));
    // The origin in geocentric coordinates is cached once here; every conversion uses it as the
    // translation between the two systems.
    geocOrigin = new TLcdXYZPoint();
    // The ellipsoid must not be null here, or construction fails on this call.
    fEllipsoid.llh2geocSFCT(fOrigin, geocOrigin);
  }

  /**
   * Get the ellipsoid to use for the transformation
   *
   * @return the ellipsoid
   */
  public ILcdEllipsoid getEllipsoid() {
    return fEllipsoid;
  }

  /**
   * Get the origin with which to construct the topocentric coordinate
   * system (in longitude, latitude, height)
   *
   * @return the origin
   */
  public ILcdPoint getOrigin() {
    return fOrigin;
  }
  
  /**
   * Converts the given point in the topocentric coordinate system to the geocentric
   * coordinate system.
   *
   * @param aXYZPoint The point to transform in topocentric coordinate system
   * @param aXYZOut   the resulting point in the geocentric
   *                  coordinate system
   */
  public void topoc2geocSFCT(ILcdPoint aXYZPoint, ILcd3DEditablePoint aXYZOut) {
    // First the point is rotated into geocentric axes, then it is shifted by the geocentric
    // origin. The inverse method undoes these steps in reverse order.
    rotation.rotateSFCT(aXYZPoint, aXYZOut);
    aXYZOut.translate3D(geocOrigin.getX(),
                        geocOrigin.getY(),
                        geocOrigin.getZ());
  }

  /**
   * Converts the given point in geocentric coordinate system to the
   * point in the topocentric coordinate system of this instance.
   *
   * @param aXYZPoint the coordinates of the point in the geocentric coordinate system
   * @param aXYZOut   the point in the topocentric coordinate
   */
  public void geoc2topocSFCT(ILcdPoint aXYZPoint, ILcd3DEditablePoint aXYZOut) {
    // First the origin is subtracted, then the result is inverse-rotated in place. aXYZOut is
    // written before aXYZPoint is fully read, so passing the same object for both still works:
    // each coordinate is read in the argument list before move3D runs.
    aXYZOut.move3D(aXYZPoint.getX() - geocOrigin.getX(), aXYZPoint.getY() - geocOrigin.getY(), aXYZPoint.getZ() - geocOrigin.getZ());
    rotation.inverseRotateSFCT(aXYZOut, aXYZOut);
  }

  /**
   * Convert LLH coordinates to the topocentric coordinate system.
   *
   * @param aLLHPoint the point in the LLH coordinate system to transform
   * @param aXYZOut   the point in the topocentric coordinate, the result of the transform
   */
  public void llh2topocSFCT(ILcdPoint aLLHPoint, ILcd3DEditablePoint aXYZOut) {
    // A temporary geocentric point is created on each call, so the method keeps no shared scratch
    // state between calls.
    TLcdXYZPoint tmp = new TLcdXYZPoint();
    fEllipsoid.llh2geocSFCT(aLLHPoint, tmp);
    geoc2topocSFCT(tmp, aXYZOut);
  }

  /**
   * Convert from topocentric coordinates to LLH coordinates.
   *
   * @param aXYZPoint the point to transform in the topocentric coordinate system.
   * @param aLLHOut   the result of the transformation: the point in LLH coordinates.
   */
  public void topoc2llhSFCT(ILcdPoint aXYZPoint, ILcd3DEditablePoint aLLHOut) {
    // This goes through geocentric coordinates, the reverse of llh2topocSFCT.
    TLcdXYZPoint tmp = new TLcdXYZPoint();
    topoc2geocSFCT(aXYZPoint, tmp);
    fEllipsoid.geoc2llhSFCT(tmp, aLLHOut);
  }

  /**
   * Returns a String representation of this topocentric coordinate system. The
   * string includes the ellipsoid and origin of the coordinate system.
   *
   * @return the String representation of this coordinate system
   */
  public String toString() {
    final StringBuilder builder = new StringBuilder("TLcdTopocentricCoordSysTransformation: Ellipsoid = ");
    builder.append(getEllipsoid());
    builder.append(" ");
    builder.append("Origin = ");
    builder.append(getOrigin());
    return builder.toString();
  }

  /**
   * Verifies whether this coordinate system matches another coordinate system.
   * Both the ellipsoid and the origin have to be equal.
   *
   * @param aTopocentricCoordSys another coordinate system.
   * @return true if the coordinate systems specify the same topocentric coordinate system.
   *         false otherwise.
   */
  public boolean equals(Object aTopocentricCoordSys) {
    // Equality uses only the origin and ellipsoid, so any ILcdTopocentricCoordSysTransformation
    // implementation with the same values counts as equal.
    if (aTopocentricCoordSys instanceof ILcdTopocentricCoordSysTransformation) {
      ILcdTopocentricCoordSysTransformation tcs = (ILcdTopocentricCoordSysTransformation) aTopocentricCoordSys;
      return (fOrigin.equals(tcs.getOrigin()) && fEllipsoid.equals(tcs.getEllipsoid()));
    } else {
      return false;
    }
  }

  public int hashCode() {
    // This uses the same two fields as equals, so equal instances always get equal hash codes.
    return fOrigin.hashCode() ^ fEllipsoid.hashCode();
  }
}
