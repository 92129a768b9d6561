package com.luciad.geodesy;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;

/**
 * An {@link ILcdEllipsoid} under the names its callers in this package family use. Every member
 * hands on to the ellipsoid's own computation: azimuths are in radians clockwise from the north
 * unless the name says degrees, distances along the surface in meters, and the azimuth that
 * positions a new point is in degrees.
 */
public interface Ellipsoid extends ILcdEllipsoid {

  /**
   * The WGS84 ellipsoid.
   */
  Ellipsoid DEFAULT = TLcdEllipsoid.DEFAULT;

  /**
   * Same as {@link #getA()}.
   */
  default double getSemiMajorAxis() {
    return getA();
  }

  /**
   * Same as {@link #getB()}.
   */
  default double getSemiMinorAxis() {
    return getB();
  }

  /**
   * Same as {@link #get1OverF()}.
   */
  default double getInverseFlattening() {
    return get1OverF();
  }

  /**
   * Same as {@link #getE()}.
   */
  default double getEccentricity() {
    return getE();
  }

  /**
   * Same as {@link #getE2()}.
   */
  default double getEccentricitySquared() {
    return getE2();
  }

  /**
   * Same as {@link #getEMinor2()}.
   */
  default double getSecondEccentricitySquared() {
    return getEMinor2();
  }

  /**
   * Same as {@link #getN()}.
   */
  default double getThirdFlattening() {
    return getN();
  }

  /**
   * Returns the mean radius (2a + b) / 3.
   */
  default double getMeanRadius() {
    return (2.0 * getA() + getB()) / 3.0;
  }

  /**
   * Returns the radius of the sphere that stands in for this ellipsoid, see {@link #getAuxRadius()}.
   */
  default double getRadius() {
    return getAuxRadius();
  }

  /**
   * Returns the radius of curvature in the prime vertical at the given latitude (degrees) with its
   * sine.
   */
  default double getPrimeVerticalRadius(double aLatitude, double aSinLatitude) {
    return radiusVertical(aLatitude, aSinLatitude);
  }

  /**
   * Same as {@link #getPrimeVerticalRadius(double, double)}.
   */
  default double primeVerticalRadius(double aLatitude, double aSinLatitude) {
    return radiusVertical(aLatitude, aSinLatitude);
  }

  /**
   * Returns the meridional arc from the equator to the given latitude (degrees), with the cosine
   * and sine of the latitude.
   */
  default double getMeridionalArc(double aLatitude, double aCosLatitude, double aSinLatitude) {
    return meridionalArcDistance(aLatitude, aCosLatitude, aSinLatitude);
  }

  /**
   * Same as {@link #getMeridionalArc(double, double, double)}.
   */
  default double getMeridianArc(double aLatitude, double aCosLatitude, double aSinLatitude) {
    return meridionalArcDistance(aLatitude, aCosLatitude, aSinLatitude);
  }

  /**
   * Same as {@link #getMeridionalArc(double, double, double)}.
   */
  default double meridianArc(double aLatitude, double aCosLatitude, double aSinLatitude) {
    return meridionalArcDistance(aLatitude, aCosLatitude, aSinLatitude);
  }

  /**
   * Same as {@link #getMeridionalArc(double, double, double)}.
   */
  default double meridionalArc(double aLatitude, double aCosLatitude, double aSinLatitude) {
    return meridionalArcDistance(aLatitude, aCosLatitude, aSinLatitude);
  }

  /**
   * Same as {@link #getMeridionalArc(double, double, double)}.
   */
  default double meridianDistance(double aLatitude, double aCosLatitude, double aSinLatitude) {
    return meridionalArcDistance(aLatitude, aCosLatitude, aSinLatitude);
  }

  /**
   * Returns the azimuth of the geodesic from the first point to the second one, in radians.
   */
  default double forwardAzimuth(ILcdPoint aFrom, ILcdPoint aTo) {
    return forwardAzimuth2D(aFrom, aTo);
  }

  /**
   * Returns the azimuth of the geodesic between two points given in degrees, in radians.
   */
  default double forwardAzimuth(double aFromLon, double aFromLat, double aToLon, double aToLat) {
    return forwardAzimuth2D(aFromLon, aFromLat, aToLon, aToLat);
  }

  /**
   * Same as {@link #forwardAzimuth(ILcdPoint, ILcdPoint)}.
   */
  default double azimuth(ILcdPoint aFrom, ILcdPoint aTo) {
    return forwardAzimuth2D(aFrom, aTo);
  }

  /**
   * Same as {@link #forwardAzimuth(ILcdPoint, ILcdPoint)}.
   */
  default double geodesicAzimuth(ILcdPoint aFrom, ILcdPoint aTo) {
    return forwardAzimuth2D(aFrom, aTo);
  }

  /**
   * Same as {@link #forwardAzimuth(ILcdPoint, ILcdPoint)}.
   */
  default double azimuthRadians(ILcdPoint aFrom, ILcdPoint aTo) {
    return forwardAzimuth2D(aFrom, aTo);
  }

  /**
   * Same as {@link #forwardAzimuth(ILcdPoint, ILcdPoint)}.
   */
  default double forwardAzimuthRad(ILcdPoint aFrom, ILcdPoint aTo) {
    return forwardAzimuth2D(aFrom, aTo);
  }

  /**
   * Same as {@link #forwardAzimuth(double, double, double, double)}.
   */
  default double initialAzimuth(double aFromLon, double aFromLat, double aToLon, double aToLat) {
    return forwardAzimuth2D(aFromLon, aFromLat, aToLon, aToLat);
  }

  /**
   * Returns the length of the geodesic between two points, in meters.
   */
  default double distance(ILcdPoint aFrom, ILcdPoint aTo) {
    return geodesicDistance(aFrom, aTo);
  }

  /**
   * Returns the length of the geodesic between two points given in degrees, in meters.
   */
  default double distance(double aFromLon, double aFromLat, double aToLon, double aToLat) {
    return geodesicDistance(aFromLon, aFromLat, aToLon, aToLat);
  }

  /**
   * Same as {@link #distance(ILcdPoint, ILcdPoint)}.
   */
  default double getDistance(ILcdPoint aFrom, ILcdPoint aTo) {
    return geodesicDistance(aFrom, aTo);
  }

  /**
   * Same as {@link #distance(ILcdPoint, ILcdPoint)}.
   */
  default double distanceBetween(ILcdPoint aFrom, ILcdPoint aTo) {
    return geodesicDistance(aFrom, aTo);
  }

  /**
   * Returns the great circle distance between two points in arc degrees.
   */
  default double distanceInDegrees(ILcdPoint aFrom, ILcdPoint aTo) {
    return TLcdSphereUtil.greatCircleDistance(aFrom, aTo);
  }

  /**
   * Returns the distance from a point to the geodesic through two points, measured along the
   * geodesic that meets it at the given angle (degrees), see
   * {@link #distanceToGeodesic(ILcdPoint, ILcdPoint, ILcdPoint, double)}.
   */
  default double distance(ILcdPoint aStart, ILcdPoint aEnd, ILcdPoint aPoint, double aAngle) {
    return distanceToGeodesic(aStart, aEnd, aPoint, aAngle);
  }

  /**
   * Same as {@link #distance(ILcdPoint, ILcdPoint, ILcdPoint, double)}.
   */
  default double angularDistance(ILcdPoint aStart, ILcdPoint aEnd, ILcdPoint aPoint, double aAngle) {
    return distanceToGeodesic(aStart, aEnd, aPoint, aAngle);
  }

  /**
   * Computes the point at the given distance (meters) and azimuth (degrees) along the geodesic
   * from a point.
   */
  default void pointAtDistance(ILcdPoint aFrom, double aDistance, double aAzimuth, ILcd2DEditablePoint aResultSFCT) {
    geodesicPointSFCT(aFrom, aDistance, aAzimuth, aResultSFCT);
  }

  /**
   * Same as {@link #pointAtDistance(ILcdPoint, double, double, ILcd2DEditablePoint)}.
   */
  default void pointAtDistanceSFCT(ILcdPoint aFrom, double aDistance, double aAzimuth, ILcd2DEditablePoint aResultSFCT) {
    geodesicPointSFCT(aFrom, aDistance, aAzimuth, aResultSFCT);
  }

  /**
   * Same as {@link #pointAtDistance(ILcdPoint, double, double, ILcd2DEditablePoint)}.
   */
  default void pointAt(ILcdPoint aFrom, double aDistance, double aAzimuth, ILcd2DEditablePoint aResultSFCT) {
    geodesicPointSFCT(aFrom, aDistance, aAzimuth, aResultSFCT);
  }

  /**
   * Same as {@link #pointAtDistance(ILcdPoint, double, double, ILcd2DEditablePoint)}.
   */
  default void pointAtAzimuth(ILcdPoint aFrom, double aDistance, double aAzimuth, ILcd2DEditablePoint aResultSFCT) {
    geodesicPointSFCT(aFrom, aDistance, aAzimuth, aResultSFCT);
  }

  /**
   * Same as {@link #pointAtDistance(ILcdPoint, double, double, ILcd2DEditablePoint)}.
   */
  default void pointAtAzimuthSFCT(ILcdPoint aFrom, double aDistance, double aAzimuth, ILcd2DEditablePoint aResultSFCT) {
    geodesicPointSFCT(aFrom, aDistance, aAzimuth, aResultSFCT);
  }

  /**
   * Same as {@link #pointAtDistance(ILcdPoint, double, double, ILcd2DEditablePoint)}.
   */
  default void geodesicPoint(ILcdPoint aFrom, double aDistance, double aAzimuth, ILcd2DEditablePoint aResultSFCT) {
    geodesicPointSFCT(aFrom, aDistance, aAzimuth, aResultSFCT);
  }

  /**
   * Same as {@link #pointAtDistance(ILcdPoint, double, double, ILcd2DEditablePoint)}.
   */
  default void geodesicPointAt(ILcdPoint aFrom, double aDistance, double aAzimuth, ILcd2DEditablePoint aResultSFCT) {
    geodesicPointSFCT(aFrom, aDistance, aAzimuth, aResultSFCT);
  }

  /**
   * Same as {@link #pointAtDistance(ILcdPoint, double, double, ILcd2DEditablePoint)}.
   */
  default void computeDirectPoint(ILcdPoint aFrom, double aDistance, double aAzimuth, ILcd2DEditablePoint aResultSFCT) {
    geodesicPointSFCT(aFrom, aDistance, aAzimuth, aResultSFCT);
  }

  /**
   * Same as {@link #pointAtDistance(ILcdPoint, double, double, ILcd2DEditablePoint)}.
   */
  default void computeDestination(ILcdPoint aFrom, double aDistance, double aAzimuth, ILcd2DEditablePoint aResultSFCT) {
    geodesicPointSFCT(aFrom, aDistance, aAzimuth, aResultSFCT);
  }

  /**
   * Same as {@link #pointAtDistance(ILcdPoint, double, double, ILcd2DEditablePoint)}.
   */
  default void computeDestinationSFCT(ILcdPoint aFrom, double aDistance, double aAzimuth, ILcd2DEditablePoint aResultSFCT) {
    geodesicPointSFCT(aFrom, aDistance, aAzimuth, aResultSFCT);
  }

  /**
   * Same as {@link #pointAtDistance(ILcdPoint, double, double, ILcd2DEditablePoint)}.
   */
  default void computePointAtDistance(ILcdPoint aFrom, double aDistance, double aAzimuth, ILcd2DEditablePoint aResultSFCT) {
    geodesicPointSFCT(aFrom, aDistance, aAzimuth, aResultSFCT);
  }

  /**
   * Same as {@link #pointAtDistance(ILcdPoint, double, double, ILcd2DEditablePoint)}.
   */
  default void destination(ILcdPoint aFrom, double aDistance, double aAzimuth, ILcd2DEditablePoint aResultSFCT) {
    geodesicPointSFCT(aFrom, aDistance, aAzimuth, aResultSFCT);
  }

  /**
   * Same as {@link #pointAtDistance(ILcdPoint, double, double, ILcd2DEditablePoint)}.
   */
  default void destinationPointSFCT(ILcdPoint aFrom, double aDistance, double aAzimuth, ILcd2DEditablePoint aResultSFCT) {
    geodesicPointSFCT(aFrom, aDistance, aAzimuth, aResultSFCT);
  }

  /**
   * Same as {@link #pointAtDistance(ILcdPoint, double, double, ILcd2DEditablePoint)}.
   */
  default void bearingPointSFCT(ILcdPoint aFrom, double aDistance, double aAzimuth, ILcd2DEditablePoint aResultSFCT) {
    geodesicPointSFCT(aFrom, aDistance, aAzimuth, aResultSFCT);
  }

  /**
   * Computes the point at the given fraction (0 at the first point, 1 at the second) of the
   * geodesic between two points.
   */
  default void interpolate(ILcdPoint aFrom, ILcdPoint aTo, double aFraction, ILcd2DEditablePoint aResultSFCT) {
    geodesicPointSFCT(aFrom, aTo, aFraction, aResultSFCT);
  }

  /**
   * Same as {@link #interpolate(ILcdPoint, ILcdPoint, double, ILcd2DEditablePoint)}.
   */
  default void interpolateGeodesic(ILcdPoint aFrom, ILcdPoint aTo, double aFraction, ILcd2DEditablePoint aResultSFCT) {
    geodesicPointSFCT(aFrom, aTo, aFraction, aResultSFCT);
  }

  /**
   * Same as {@link #interpolate(ILcdPoint, ILcdPoint, double, ILcd2DEditablePoint)}.
   */
  default void pointAtFractionSFCT(ILcdPoint aFrom, ILcdPoint aTo, double aFraction, ILcd2DEditablePoint aResultSFCT) {
    geodesicPointSFCT(aFrom, aTo, aFraction, aResultSFCT);
  }

  /**
   * Same as {@link #interpolate(ILcdPoint, ILcdPoint, double, ILcd2DEditablePoint)}.
   */
  default void geodesicPoint(ILcdPoint aFrom, ILcdPoint aTo, double aFraction, ILcd2DEditablePoint aResultSFCT) {
    geodesicPointSFCT(aFrom, aTo, aFraction, aResultSFCT);
  }

  /**
   * Returns the length of the rhumb line between two points, in meters.
   */
  default double rhumbDistance(ILcdPoint aFrom, ILcdPoint aTo) {
    return rhumblineDistance(aFrom, aTo);
  }

  /**
   * Returns the azimuth of the rhumb line from the first point to the second one, in degrees.
   */
  default double rhumbAzimuth(ILcdPoint aFrom, ILcdPoint aTo) {
    return rhumblineAzimuth2D(aFrom, aTo);
  }

  /**
   * Same as {@link #rhumbAzimuth(ILcdPoint, ILcdPoint)}.
   */
  default double rhumbAzimuthInDegrees(ILcdPoint aFrom, ILcdPoint aTo) {
    return rhumblineAzimuth2D(aFrom, aTo);
  }

  /**
   * Computes the point at the given distance (meters) and azimuth (degrees) along the rhumb line
   * from a point.
   */
  default void rhumbPoint(ILcdPoint aFrom, double aDistance, double aAzimuth, ILcd2DEditablePoint aResultSFCT) {
    rhumblinePointSFCT(aFrom, aDistance, aAzimuth, aResultSFCT);
  }

  /**
   * Converts a geocentric point to longitude, latitude (degrees) and height.
   */
  default void toGeodetic(ILcdPoint aGeocentric, ILcd3DEditablePoint aGeodeticSFCT) {
    geoc2llhSFCT(aGeocentric, aGeodeticSFCT);
  }

  /**
   * Same as {@link #toGeodetic(ILcdPoint, ILcd3DEditablePoint)}.
   */
  default void geocentricToGeodetic(ILcdPoint aGeocentric, ILcd3DEditablePoint aGeodeticSFCT) {
    geoc2llhSFCT(aGeocentric, aGeodeticSFCT);
  }

  /**
   * Same as {@link #toGeodetic(ILcdPoint, ILcd3DEditablePoint)}.
   */
  default void geocentricToLonLatHeight(ILcdPoint aGeocentric, ILcd3DEditablePoint aGeodeticSFCT) {
    geoc2llhSFCT(aGeocentric, aGeodeticSFCT);
  }

  /**
   * Same as {@link #toGeodetic(ILcdPoint, ILcd3DEditablePoint)}.
   */
  default void toLonLatHeight(ILcdPoint aGeocentric, ILcd3DEditablePoint aGeodeticSFCT) {
    geoc2llhSFCT(aGeocentric, aGeodeticSFCT);
  }

  /**
   * Same as {@link #toGeodetic(ILcdPoint, ILcd3DEditablePoint)}.
   */
  default void cartesianToGeodetic(ILcdPoint aGeocentric, ILcd3DEditablePoint aGeodeticSFCT) {
    geoc2llhSFCT(aGeocentric, aGeodeticSFCT);
  }

  /**
   * Converts a point given by longitude, latitude (degrees) and height to geocentric coordinates.
   */
  default void toCartesian(ILcdPoint aGeodetic, ILcd3DEditablePoint aGeocentricSFCT) {
    llh2geocSFCT(aGeodetic, aGeocentricSFCT);
  }

  /**
   * Same as {@link #toCartesian(ILcdPoint, ILcd3DEditablePoint)}.
   */
  default void toGeocentric(ILcdPoint aGeodetic, ILcd3DEditablePoint aGeocentricSFCT) {
    llh2geocSFCT(aGeodetic, aGeocentricSFCT);
  }

  /**
   * Same as {@link #toCartesian(ILcdPoint, ILcd3DEditablePoint)}.
   */
  default void geodeticToGeocentric(ILcdPoint aGeodetic, ILcd3DEditablePoint aGeocentricSFCT) {
    llh2geocSFCT(aGeodetic, aGeocentricSFCT);
  }

  /**
   * Same as {@link #toCartesian(ILcdPoint, ILcd3DEditablePoint)}.
   */
  default void geodeticToCartesian(ILcdPoint aGeodetic, ILcd3DEditablePoint aGeocentricSFCT) {
    llh2geocSFCT(aGeodetic, aGeocentricSFCT);
  }

  /**
   * Same as {@link #toCartesian(ILcdPoint, ILcd3DEditablePoint)}.
   */
  default void fromGeodetic(ILcdPoint aGeodetic, ILcd3DEditablePoint aGeocentricSFCT) {
    llh2geocSFCT(aGeodetic, aGeocentricSFCT);
  }
}
