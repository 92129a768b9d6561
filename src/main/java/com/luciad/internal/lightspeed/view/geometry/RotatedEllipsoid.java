/*
 * Wraps another ellipsoid and presents lon/lat/height in a frame whose longitudes are shifted by a
 * fixed offset from it. Only the conversions between geocentric XYZ and lon/lat/height apply the
 * shift: geoc2llhSFCT converts with the wrapped ellipsoid and then subtracts the offset, and
 * llh2geocSFCT adds it back before converting, so the two undo each other. Shape parameters,
 * radii, distances, azimuths, intersections and buffers are forwarded unchanged. equals and
 * hashCode depend on both the wrapped ellipsoid and the offset.
 */
package com.luciad.internal.lightspeed.view.geometry;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.internal.transformation.ILinRotatedEllipsoid;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.util.TLcdLonLatCoord;

public class RotatedEllipsoid implements ILcdEllipsoid, ILinRotatedEllipsoid {

  /**
   * Not null-checked; any delegating call with a null wrapped ellipsoid throws
   * NullPointerException, while equals and hashCode tolerate null.
   */
  private ILcdEllipsoid fEllipsoid;
  /**
   * Subtracted from longitudes by rotate and added by rotateBack; e.g. with 10, a geocentric point
   * at longitude 30 reads as longitude 20 in this frame.
   */
  private final double longitudeOffset;

  public RotatedEllipsoid(ILcdEllipsoid aEllipsoid, double aLon) {
    fEllipsoid = aEllipsoid;
    longitudeOffset = aLon;
  }

  /**
   * Shape parameters and radii simply delegate; none of them sees the longitude offset.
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

  public double radiusVertical(double latitude) {
    return fEllipsoid.radiusVertical(latitude);
  }

  public double radiusVertical(double latitude, double longitude) {
    return fEllipsoid.radiusVertical(latitude, longitude);
  }

  public double radiusMeridian(double latitude) {
    return fEllipsoid.radiusMeridian(latitude);
  }

  public double radiusMeridian(double latitude, double longitude) {
    return fEllipsoid.radiusMeridian(latitude, longitude);
  }

  public double meridionalArcDistance(double latitude) {
    return fEllipsoid.meridionalArcDistance(latitude);
  }

  public double meridionalArcDistance(double latitude, double latitude1, double latitude2) {
    return fEllipsoid.meridionalArcDistance(latitude, latitude1, latitude2);
  }

  /**
   * Distance, azimuth and geodesic or rhumb line methods get their points unshifted, so their
   * longitudes are read in the wrapped ellipsoid's frame.
   */
  public double geodesicDistance(ILcdPoint startPoint, ILcdPoint endPoint) {
    return fEllipsoid.geodesicDistance(startPoint, endPoint);
  }

  public double geodesicDistance(double lon1, double lat1, double lon2, double lat2) {
    return fEllipsoid.geodesicDistance(lon1, lat1, lon2, lat2);
  }

  public double geodesicArea(ILcdPoint[] aILcdPoints, int count) {
    return fEllipsoid.geodesicArea(aILcdPoints, count);
  }

  public double forwardAzimuth2D(ILcdPoint startPoint, ILcdPoint endPoint) {
    return fEllipsoid.forwardAzimuth2D(startPoint, endPoint);
  }

  public double forwardAzimuth2D(double lon1, double lat1, double lon2, double lat2) {
    return fEllipsoid.forwardAzimuth2D(lon1, lat1, lon2, lat2);
  }

  public void geodesicPointSFCT(ILcdPoint startPoint,
                                ILcdPoint endPoint,
                                double distance,
                                ILcd2DEditablePoint result) {
    fEllipsoid.geodesicPointSFCT(startPoint, endPoint, distance, result);
  }

  public void geodesicPointSFCT(ILcdPoint startPoint,
                                double distance,
                                double azimuth,
                                ILcd2DEditablePoint result) {
    fEllipsoid.geodesicPointSFCT(startPoint, distance, azimuth, result);
  }

  public double rhumblineDistance(ILcdPoint startPoint, ILcdPoint endPoint) {
    return fEllipsoid.rhumblineDistance(startPoint, endPoint);
  }

  public double rhumblineAzimuth2D(ILcdPoint startPoint, ILcdPoint endPoint) {
    return fEllipsoid.rhumblineAzimuth2D(startPoint, endPoint);
  }

  public void rhumblinePointSFCT(ILcdPoint startPoint,
                                 double distance,
                                 double azimuth,
                                 ILcd2DEditablePoint result) {
    fEllipsoid.rhumblinePointSFCT(startPoint, distance, azimuth, result);
  }

  public void conformalSphericalLonLatPointSFCT(ILcdPoint point, ILcd2DEditablePoint result) {
    fEllipsoid.conformalSphericalLonLatPointSFCT(point, result);
  }

  public void inverseConformalSphericalLonLatPointSFCT(ILcdPoint point, ILcd2DEditablePoint result) {
    fEllipsoid.inverseConformalSphericalLonLatPointSFCT(point, result);
  }

  /**
   * Converts in the wrapped frame first, then rotate subtracts the offset from the longitude;
   * latitude and height come straight from the wrapped conversion.
   */
  public void geoc2llhSFCT(ILcdPoint point, ILcd3DEditablePoint result) {
    fEllipsoid.geoc2llhSFCT(point, result);
    rotate(result);
  }

  /**
   * Copies the input into result first so the shift never touches the caller's point, then adds
   * the offset and converts result in place; with offset 10, longitude 20 becomes 30 before
   * conversion, undoing geoc2llhSFCT.
   */
  public void llh2geocSFCT(ILcdPoint point, ILcd3DEditablePoint result) {
    result.move3D(point);
    rotateBack(result);
    fEllipsoid.llh2geocSFCT(result, result);
  }

  public double radiusEuler(double latitude, double longitude) {
    return fEllipsoid.radiusEuler(latitude, longitude);
  }

  public double radiusEuler(double latitude, double longitude, double a1, double a2, double a3) {
    return fEllipsoid.radiusEuler(latitude, longitude, a1, a2, a3);
  }

  public double radiusGaussian(double latitude) {
    return fEllipsoid.radiusGaussian(latitude);
  }

  public double radiusGaussian(double latitude, double longitude) {
    return fEllipsoid.radiusGaussian(latitude, longitude);
  }

  public double getAuxRadius() {
    return fEllipsoid.getAuxRadius();
  }

  public double getConformalRadius() {
    return fEllipsoid.getConformalRadius();
  }

  public boolean intersects2DLS(ILcdPoint startPoint,
                                ILcdPoint endPoint,
                                ILcdPoint startPoint1,
                                ILcdPoint endPoint1) {
    return fEllipsoid.intersects2DLS(startPoint, endPoint, startPoint1, endPoint1);
  }

  public boolean intersects2DLS(double x1,
                                double y1,
                                double x2,
                                double y2,
                                double x3,
                                double y3,
                                double x4,
                                double y4) {
    return fEllipsoid.intersects2DLS(x1, y1, x2, y2, x3, y3, x4, y4);
  }

  public void intersection2DLSSFCT(ILcdPoint startPoint,
                                   ILcdPoint endPoint,
                                   ILcdPoint startPoint1,
                                   ILcdPoint endPoint1,
                                   ILcd2DEditablePoint result) {
    fEllipsoid.intersection2DLSSFCT(startPoint, endPoint, startPoint1, endPoint1, result);
  }

  public void intersection2DLSSFCT(double x1,
                                   double y1,
                                   double x2,
                                   double y2,
                                   double x3,
                                   double y3,
                                   double x4,
                                   double y4,
                                   ILcd2DEditablePoint result) {
    fEllipsoid.intersection2DLSSFCT(x1, y1, x2, y2, x3, y3, x4, y4, result);
  }

  /**
   * Distance to a geodesic and buffer contours are forwarded as is; the produced contour points
   * are not shifted.
   */
  public double distanceToGeodesic(ILcdPoint startPoint,
                                   ILcdPoint endPoint,
                                   ILcdPoint point,
                                   double tolerance) {
    return fEllipsoid.distanceToGeodesic(startPoint, endPoint, point, tolerance);
  }

  public void bufferContour2DOfSegmentSFCT(ILcdPoint startPoint,
                                           ILcdPoint endPoint,
                                           double distance,
                                           ILcd2DEditablePoint[] contour) {
    fEllipsoid.bufferContour2DOfSegmentSFCT(startPoint, endPoint, distance, contour);
  }

  public void bufferContour2DOf2DPolylineSFCT(ILcdPointList polyline,
                                              double distance,
                                              ILcd2DEditablePoint[] contour) {
    fEllipsoid.bufferContour2DOf2DPolylineSFCT(polyline, distance, contour);
  }

  /**
   * Equal only to an object of exactly this class with the same offset and an equal wrapped
   * ellipsoid, two null ones also matching. Double.compare tells 0.0 and -0.0 apart and treats NaN
   * as equal to NaN.
   */
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    RotatedEllipsoid that = (RotatedEllipsoid) o;

    if (Double.compare(that.longitudeOffset, longitudeOffset) != 0) return false;
    if (fEllipsoid != null ? !fEllipsoid.equals(that.fEllipsoid) : that.fEllipsoid != null) return false;

    return true;
  }

  public int hashCode() {
    int result;
    long temp;
    result = (fEllipsoid != null ? fEllipsoid.hashCode() : 0);
    // +0.0 and -0.0 compare equal with !=, so both hash to 0, which stays compatible with equals
    // even though equals separates them. With a zero offset the result is 31 times the wrapped
    // ellipsoid's hash.
    temp = longitudeOffset != +0.0d ? Double.doubleToLongBits(longitudeOffset) : 0L;
    result = 31 * result + (int) (temp ^ (temp >>> 32));
    return result;
  }

  /**
   * The wrapped ellipsoid's name, so it does not reveal the offset.
   */
  public String getName() {
    return fEllipsoid.getName();
  }

  /**
   * Maps a longitude from the wrapped frame into this frame; the inverse of rotateBack up to
   * normalization.
   */
  public void rotate(ILcd3DEditablePoint aPointSFCT) {
    shiftLongitude(-longitudeOffset, aPointSFCT);
  }

  public void rotateBack(ILcd3DEditablePoint aPointSFCT) {
    shiftLongitude(longitudeOffset, aPointSFCT);
  }

  /**
   * Only X changes: the shifted longitude goes through TLcdLonLatCoord.normalizeLon and is written
   * back with the current Y via move2D. E.g. rotate with offset 10 turns -175 into -185 before
   * normalization.
   */
  private void shiftLongitude(double aLon, ILcd2DEditablePoint aPointSFCT) {
    double lon = aPointSFCT.getX() + aLon;
    lon = TLcdLonLatCoord.normalizeLon(lon);
    aPointSFCT.move2D(lon, aPointSFCT.getY());
  }
}
