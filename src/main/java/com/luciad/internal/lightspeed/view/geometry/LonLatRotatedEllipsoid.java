/*
 * Wraps another ellipsoid so that geodetic lon/lat is given in a frame where a chosen point sits
 * at lon 0, lat 0. The constructor builds a forward rotation matrix and its inverse once.
 * geoc2llhSFCT applies the forward rotation after the wrapped conversion, and llh2geocSFCT applies
 * the inverse before it, so the two conversions undo each other. rotate and rotateBack use the
 * same two matrices on lon/lat/height points, and nothing changes the matrices after construction.
 */
package com.luciad.internal.lightspeed.view.geometry;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.internal.transformation.ILinRotatedEllipsoid;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;

import org.hiranabe.vecmath.AxisAngle4d;
import org.hiranabe.vecmath.Matrix4d;
import org.hiranabe.vecmath.Vector3d;

/**
 * A rotated ellipsoid. This ellipsoid is created with an initial longitude & latitude.
 * That point is then rotated onto (0, 0).
 */
public class LonLatRotatedEllipsoid implements ILcdEllipsoid, ILinRotatedEllipsoid {

  /**
   * Only the lon/lat conversions and rotate/rotateBack use the rotation. Every other method passes
   * straight to fEllipsoid, so distances, azimuths and geodesics work on unrotated coordinates.
   */
  private ILcdEllipsoid fEllipsoid;
  /**
   * Rotation of unit vectors that takes the construction point onto (1, 0, 0). It is the identity
   * for points close to lon 0, lat 0.
   */
  private Matrix4d forwardRotation;
  /**
   * inverseRotation is fully derived from forwardRotation in initRotation. That is why equals and
   * hashCode compare only fEllipsoid and forwardRotation.
   */
  private Matrix4d inverseRotation;

  /**
   * aLon and aLat are in degrees. After construction, rotate maps (aLon, aLat) to lon 0, lat 0.
   */
  public LonLatRotatedEllipsoid(ILcdEllipsoid aEllipsoid, double aLon, double aLat) {
    // The rotation depends only on aLon and aLat, not on the shape of the wrapped ellipsoid.
    fEllipsoid = aEllipsoid;
    initRotation(aLon, aLat);
  }

  /**
   * Shape parameters come from the wrapped ellipsoid, because the rotation does not change the
   * shape.
   */
  public double getA() {
    return fEllipsoid.getA();
  }

  public double getB() {
    return fEllipsoid.getB();
  }

  public double get1OverF() {
    return fEllipsoid.get1OverF();
  }

  public double getF() {
    return fEllipsoid.getF();
  }

  public double getE() {
    return fEllipsoid.getE();
  }

  public double getE2() {
    return fEllipsoid.getE2();
  }

  public double getEMinor2() {
    return fEllipsoid.getEMinor2();
  }

  public double getN() {
    return fEllipsoid.getN();
  }

  public boolean isSphere() {
    return fEllipsoid.isSphere();
  }

  public double radiusVertical(double aLat, double aH) {
    return fEllipsoid.radiusVertical(aLat, aH);
  }

  public double meridionalArcDistance(double aLat1, double aLat2, double aHeight) {
    return fEllipsoid.meridionalArcDistance(aLat1, aLat2, aHeight);
  }

  /**
   * Points produced by geoc2llhSFCT are in the rotated frame, so they need rotateBack before they
   * are passed here or to the other delegating methods.
   */
  public double geodesicDistance(ILcdPoint aLatLonSFCS1, ILcdPoint aLatLonSFCS2) {
    return fEllipsoid.geodesicDistance(aLatLonSFCS1, aLatLonSFCS2);
  }

  public double geodesicDistance(double aLat1, double aLon1, double aLat2, double aLon2) {
    return fEllipsoid.geodesicDistance(aLat1, aLon1, aLat2, aLon2);
  }

  public double forwardAzimuth2D(ILcdPoint aLatLonSFCS1, ILcdPoint aLatLonSFCS2) {
    return fEllipsoid.forwardAzimuth2D(aLatLonSFCS1, aLatLonSFCS2);
  }

  public double forwardAzimuth2D(double aLat1, double aLon1, double aLat2, double aLon2) {
    return fEllipsoid.forwardAzimuth2D(aLat1, aLon1, aLat2, aLon2);
  }

  /**
   * The intermediate point is written in the wrapped ellipsoid's unrotated coordinates, not in the
   * rotated frame.
   */
  public void geodesicPointSFCT(ILcdPoint aStartLlhSFCS, ILcdPoint aEndLlhSFCS, double aFraction, ILcd2DEditablePoint aIntermediateLlhSFCT) {
    fEllipsoid.geodesicPointSFCT(aStartLlhSFCS, aEndLlhSFCS, aFraction, aIntermediateLlhSFCT);
  }

  public void geodesicPointSFCT(ILcdPoint aStartLlhSFCS, double aDistance, double aAzim, ILcd2DEditablePoint aIntermediateLlhSFCT) {
    fEllipsoid.geodesicPointSFCT(aStartLlhSFCS, aDistance, aAzim, aIntermediateLlhSFCT);
  }

  public double rhumblineDistance(ILcdPoint aLatLonSFCS1, ILcdPoint aLatLonSFCS2) {
    return fEllipsoid.rhumblineDistance(aLatLonSFCS1, aLatLonSFCS2);
  }

  public double rhumblineAzimuth2D(ILcdPoint aLatLonSFCS1, ILcdPoint aLatLonSFCS2) {
    return fEllipsoid.rhumblineAzimuth2D(aLatLonSFCS1, aLatLonSFCS2);
  }

  public void rhumblinePointSFCT(ILcdPoint aStartLlhSFCS, double aDistance, double aAzim, ILcd2DEditablePoint aIntermediateLlhSFCT) {
    fEllipsoid.rhumblinePointSFCT(aStartLlhSFCS, aDistance, aAzim, aIntermediateLlhSFCT);
  }

  public void conformalSphericalLonLatPointSFCT(ILcdPoint aLonLatGeocSFCS, ILcd2DEditablePoint aCsLonLatSFCT) {
    fEllipsoid.conformalSphericalLonLatPointSFCT(aLonLatGeocSFCS, aCsLonLatSFCT);
  }

  public void inverseConformalSphericalLonLatPointSFCT(ILcdPoint aCsLonLatSFCS, ILcd2DEditablePoint aLonLatGeocSFCT) {
    fEllipsoid.inverseConformalSphericalLonLatPointSFCT(aCsLonLatSFCS, aLonLatGeocSFCT);
  }

  public double getAuxRadius() {
    return fEllipsoid.getAuxRadius();
  }

  public double getConformalRadius() {
    return fEllipsoid.getConformalRadius();
  }

  public boolean intersects2DLS(ILcdPoint aLonLatGeocSFCS1, ILcdPoint aLonLatGeocSFCS2, ILcdPoint aLonLatGeocSFCS3, ILcdPoint aLonLatGeocSFCS4) {
    return fEllipsoid.intersects2DLS(aLonLatGeocSFCS1, aLonLatGeocSFCS2, aLonLatGeocSFCS3, aLonLatGeocSFCS4);
  }

  public void intersection2DLSSFCT(ILcdPoint aLonLatGeocSFCS1, ILcdPoint aLonLatGeocSFCS2, ILcdPoint aLonLatGeocSFCS3, ILcdPoint aLonLatGeocSFCS4, ILcd2DEditablePoint aLonLatGeocSFCT) {
    fEllipsoid.intersection2DLSSFCT(aLonLatGeocSFCS1, aLonLatGeocSFCS2, aLonLatGeocSFCS3, aLonLatGeocSFCS4, aLonLatGeocSFCT);
  }

  public double radiusVertical(double aLatitude) {
    return fEllipsoid.radiusVertical(aLatitude);
  }

  public double meridionalArcDistance(double aLatitude) {
    return fEllipsoid.meridionalArcDistance(aLatitude);
  }

  public boolean intersects2DLS(double aX1S, double aY1S, double aX1E, double aY1E,
                                double aX2S, double aY2S, double aX2E, double aY2E) {
    return fEllipsoid.intersects2DLS(aX1S, aY1S, aX1E, aY1E, aX2S, aY2S, aX2E, aY2E);
  }

  public void intersection2DLSSFCT(double aX1S, double aY1S, double aX1E, double aY1E,
                                   double aX2S, double aY2S, double aX2E, double aY2E,
                                   ILcd2DEditablePoint aIntersectionSFCT) {
    fEllipsoid.intersection2DLSSFCT(aX1S, aY1S, aX1E, aY1E, aX2S, aY2S, aX2E, aY2E, aIntersectionSFCT);
  }

  public double radiusMeridian(double aLatitude) {
    return fEllipsoid.radiusMeridian(aLatitude);
  }

  public double radiusMeridian(double aLatitude, double aAzimuth) {
    return fEllipsoid.radiusMeridian(aLatitude, aAzimuth);
  }

  public double radiusEuler(double aLatitude, double aAzimuth) {
    return fEllipsoid.radiusEuler(aLatitude, aAzimuth);
  }

  public double radiusEuler(double aLatitude, double aAzimuth, double aA1, double aA2, double aA3) {
    return fEllipsoid.radiusEuler(aLatitude, aAzimuth, aA1, aA2, aA3);
  }

  public double radiusGaussian(double aLatitude) {
    return fEllipsoid.radiusGaussian(aLatitude);
  }

  public double radiusGaussian(double aLatitude, double aAzimuth) {
    return fEllipsoid.radiusGaussian(aLatitude, aAzimuth);
  }

  public double geodesicArea(ILcdPoint[] aPoints, int aNumPoints) {
    return fEllipsoid.geodesicArea(aPoints, aNumPoints);
  }

  public void bufferContour2DOfSegmentSFCT(ILcdPoint aStartPoint, ILcdPoint aEndPoint, double aDistance, ILcd2DEditablePoint[] aContourSFCT) {
    fEllipsoid.bufferContour2DOfSegmentSFCT(aStartPoint, aEndPoint, aDistance, aContourSFCT);
  }

  public void bufferContour2DOf2DPolylineSFCT(ILcdPointList aPolyline, double aDistance, ILcd2DEditablePoint[] aContourSFCT) {
    fEllipsoid.bufferContour2DOf2DPolylineSFCT(aPolyline, aDistance, aContourSFCT);
  }

  public double distanceToGeodesic(ILcdPoint aLlhSFCS, ILcdPoint aLlhStartSFCS, ILcdPoint aLlhEndSFCS, double aAccuracy) {
    return fEllipsoid.distanceToGeodesic(aLlhSFCS, aLlhStartSFCS, aLlhEndSFCS, aAccuracy);
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    // The getClass comparison means an instance of a subclass never equals an instance of this
    // class.
    if (o == null || getClass() != o.getClass()) return false;

    LonLatRotatedEllipsoid that = (LonLatRotatedEllipsoid) o;

    if (fEllipsoid != null ? !fEllipsoid.equals(that.fEllipsoid) : that.fEllipsoid != null) return false;
    // Matrix elements are compared exactly. Two instances built from the same lon/lat on equal
    // ellipsoids are equal, while slightly different inputs give unequal instances.
    if (forwardRotation != null ? !forwardRotation.equals(that.forwardRotation) : that.forwardRotation != null) return false;

    return true;
  }

  @Override
  public int hashCode() {
    // Combines the same two fields that equals compares, so equal instances get the same hash.
    int result = fEllipsoid != null ? fEllipsoid.hashCode() : 0;
    result = 31 * result + (forwardRotation != null ? forwardRotation.hashCode() : 0);
    return result;
  }

  /**
   * The name is the wrapped ellipsoid's name, so it does not show the rotation.
   */
  public String getName() {
    return fEllipsoid.getName();
  }

  private void initRotation(double aLon, double aLat) {
    // builds the forward rotation and its inverse

    forwardRotation = new Matrix4d();
    // Both matrices start as identity, so a construction point at or near lon 0, lat 0 leaves
    // lon/lat as they are, up to the round trip through a unit vector in rotatePoint.
    forwardRotation.setIdentity();

    inverseRotation = new Matrix4d();
    inverseRotation.setIdentity();

    Vector3d unitVector = toUnitVector(aLon, aLat);

    // This is the angle between the point's unit vector and (1, 0, 0), which is lon 0, lat 0.
    // Below 1e-4 rad both matrices stay identity.
    double angle = Math.acos(unitVector.x);
    // acos returns a value in [0, π], so the angle is never negative here. Example: lon 0, lat 60
    // gives x = 0.5 and an angle of π/3, which is above the threshold, so a rotation is built.
    if (Math.abs(angle) > 1e-4) {
      // This axis is (1, 0, 0) × unitVector, so rotating by -angle about it brings unitVector onto
      // (1, 0, 0). Example: lon 90, lat 0 gives unitVector (0, 1, 0), axis (0, 0, 1) and a -90°
      // turn about z, which takes (0, 1, 0) to (1, 0, 0).
      Vector3d axis = new Vector3d(0, -unitVector.z, unitVector.y);

      // The negative angle turns the point toward (1, 0, 0). Example: lon 0, lat 60 gives
      // unitVector (0.5, 0, 0.866) and axis (0, -0.866, 0), and turning by -60° about that axis
      // lowers the point onto the equator at lon 0.
      AxisAngle4d rotation = new AxisAngle4d(axis.x, axis.y, axis.z, -angle);
      // rotatePoint reads only the upper 3x3 block of the matrix.
      forwardRotation.setRotation(rotation);
      // The inverse of a rotation is its transpose. The axis has x = 0, so m12 already equals m21.
      // m01/m10 and m02/m20 differ only in sign, so negating those four entries transposes the
      // matrix.
      inverseRotation.set(forwardRotation);
      inverseRotation.m01 = -inverseRotation.m01;
      inverseRotation.m02 = -inverseRotation.m02;
      inverseRotation.m20 = -inverseRotation.m20;
      inverseRotation.m10 = -inverseRotation.m10;
    }
  }

  /**
   * Converts on the underlying ellipsoid first, then turns the resulting lon/lat into the rotated
   * frame. Height is left as computed.
   */
  public void geoc2llhSFCT(ILcdPoint aXyzGeocSFCS, ILcd3DEditablePoint aLonLatHGeodSFCT) {
    fEllipsoid.geoc2llhSFCT(aXyzGeocSFCS, aLonLatHGeodSFCT);
    // Height passes through the rotation unchanged, so it keeps the value the wrapped conversion
    // computed.
    rotate(aLonLatHGeodSFCT);
  }

  /**
   * This is the reverse order of geoc2llhSFCT. The output point serves as scratch: copy the input,
   * undo the rotation, then convert in place, so aLonLatHGeodSFCS is not modified.
   */
  public void llh2geocSFCT(ILcdPoint aLonLatHGeodSFCS, ILcd3DEditablePoint aXyzGeocSFCT) {
    aXyzGeocSFCT.move3D(aLonLatHGeodSFCS);
    rotateBack(aXyzGeocSFCT);
    fEllipsoid.llh2geocSFCT(aXyzGeocSFCT, aXyzGeocSFCT);
  }

  /**
   * Maps unrotated lon/lat to the rotated frame in place. Example: with construction point lon 90,
   * lat 0, the input (90, 0, h) becomes (0, 0, h).
   */
  public void rotate(ILcd3DEditablePoint aPointSFCT) {
    rotatePoint(forwardRotation, aPointSFCT);
  }

  /**
   * Undoes rotate, so rotateBack after rotate returns the original point up to rounding, with the
   * longitude brought into [-180, 180].
   */
  public void rotateBack(ILcd3DEditablePoint aPointSFCT) {
    rotatePoint(inverseRotation, aPointSFCT);
  }

  /**
   * Lon/lat in degrees are treated as spherical angles on the unit sphere, and z (height) passes
   * through unchanged. The result has lon in [-180, 180] from atan2 and lat in [-90, 90].
   */
  private static void rotatePoint(Matrix4d aRotation, ILcd3DEditablePoint aPointSFCT) {
    // convert degrees to radians
    double lon = (Math.PI / 180.) * aPointSFCT.getX();
    double lat = (Math.PI / 180.) * aPointSFCT.getY();
    double height = aPointSFCT.getZ();

    // compute unit vector
    double cos_phi = Math.cos(lat);
    // Same unit-vector formula as toUnitVector, so the matrix built from that vector applies to
    // the vectors made here.
    double x = cos_phi * Math.cos(lon);
    double y = cos_phi * Math.sin(lon);
    double z = Math.sin(lat);

    // rotate
    double rotX = aRotation.m00 * x + aRotation.m01 * y + aRotation.m02 * z;
    // Only the upper-left 3x3 elements are used, so any translation entries have no effect.
    double rotY = aRotation.m10 * x + aRotation.m11 * y + aRotation.m12 * z;
    double rotZ = aRotation.m20 * x + aRotation.m21 * y + aRotation.m22 * z;

    // clamp rotZ to [-1, 1] so asin stays defined despite rounding
    rotZ = Math.max(-1, Math.min(1, rotZ));

    // convert back to lon/lat (radians)
    lon = Math.atan2(rotY, rotX);
    // A point that lands exactly on a pole has rotX and rotY equal to 0, and atan2 then returns
    // lon 0.
    lat = Math.asin(rotZ);

    // convert radians to degrees
    lon = 180 / Math.PI * lon;
    lat = 180 / Math.PI * lat;

    // Height is written back as it was read.
    aPointSFCT.move3D(lon, lat, height);
  }

  /**
   * Builds a spherical unit vector from degrees. The formula matches rotatePoint, so the rotation
   * made from this vector lines up with the vectors that rotatePoint rotates.
   */
  private static Vector3d toUnitVector(double aLon, double aLat) {
    double theta = Math.toRadians(aLon);
    double phi = Math.toRadians(aLat);
    double cos_phi = Math.cos(phi);
    double x = cos_phi * Math.cos(theta);
    double y = cos_phi * Math.sin(theta);
    double z = Math.sin(phi);
    return new Vector3d(x, y, z);
  }
}
