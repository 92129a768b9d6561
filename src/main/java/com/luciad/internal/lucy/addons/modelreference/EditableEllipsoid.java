/*
 * Wraps a TLcdEllipsoid delegate and passes each geodesic computation straight to it, adding only
 * an editable flag, name handling and equality. All shape state and the name live in the delegate,
 * so setA, setB, set1OverF and setName rewrite that shared object in place. The flag is read by
 * the chooser's filter in EllipsoidChooser, not by any method here. Equality needs a
 * case-insensitive name match followed by the delegate's own comparison.
 */
package com.luciad.internal.lucy.addons.modelreference;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.geodesy.TLcdEllipsoid;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;

/**
 * Ellipsoid that can be changed and extended by the end user.
 */
public class EditableEllipsoid implements ILcdEllipsoid {
  /**
   * Final reference, but its contents change through the setters, and anyone else holding the same
   * TLcdEllipsoid sees those changes.
   */
  private final TLcdEllipsoid delegate;
  /**
   * Starts false unless the three-argument constructor or setEditable sets it; EllipsoidChooser's
   * filter accepts only ellipsoids whose flag is true.
   */
  private boolean editable = false;

  /**
   * Creates an editable ellipsoid backed by a new default {@code TLcdEllipsoid}.
   */
  public EditableEllipsoid() {
    // The result is not editable, and its name is whatever the new TLcdEllipsoid reports by
    // default.
    this(new TLcdEllipsoid());
  }

  /**
   * Creates a new editable ellipsoid with the given parameters.
   *
   * @param aDelegateEllipsoid the delegate ellipsoid
   */
  public EditableEllipsoid(TLcdEllipsoid aDelegateEllipsoid) {
    // Rejects null at once, because every forwarding method dereferences the delegate.
    if (aDelegateEllipsoid == null) {
      throw new NullPointerException("aDelegateEllipsoid cannot be null");
    }

    this.delegate = aDelegateEllipsoid;
  }

  public EditableEllipsoid(TLcdEllipsoid aDelegateEllipsoid, boolean aEditable, String aName) {
    if (aDelegateEllipsoid == null) {
      throw new NullPointerException("aDelegateEllipsoid cannot be null");
    }
    this.delegate = aDelegateEllipsoid;
    this.editable = aEditable;
    // The name is written into the delegate, so passing a shared TLcdEllipsoid renames it for all
    // its users.
    setName(aName);
  }

  /**
   * Returns the delegate that contains that actual data.
   *
   * @return the delegate
   */
  public TLcdEllipsoid getDelegate() {
    return delegate;
  }

  /**
   * Returns whether this ellipsoid is editable.
   *
   * @return true if this ellipsoid is editable, false otherwise
   */
  public boolean isEditable() {
    return editable;
  }

  /**
   * Sets whether this ellipsoid is editable.
   *
   * @param aEditable If this is set to true, this ellipsoid can be edited.
   */
  public void setEditable(boolean aEditable) {
    this.editable = aEditable;
  }

  @Override
  public double getA() {
    return delegate.getA();
  }

  @Override
  public double getB() {
    return delegate.getB();
  }

  /**
   * Set a new value for a.
   *
   * @param a a has same units as b and specifies the semi major axis of the ellipsoid.
   */
  public void setA(double a) {
    // b is held while a changes; with a=6378137 and b=6356752.314, setA(6378000) calls
    // initializeAB(6378000, 6356752.314).
    delegate.initializeAB(a, getB());
  }

  /**
   * Set a new value for b.
   *
   * @param b b has same units as a and specifies the semi minor axis of the ellipsoid.
   */
  public void setB(double b) {
    // a is held while b changes, mirroring setA.
    delegate.initializeAB(getA(), b);
  }

  @Override
  public double get1OverF() {
    return delegate.get1OverF();
  }

  /**
   * Set a new value for 1/f.
   *
   * @param a1OverF the inverse flattening
   */
  public void set1OverF(double a1OverF) {
    // Keeps a and redefines the shape by inverse flattening, so b then follows from a and 1/f.
    // Calling setA afterwards keeps that derived b, not this 1/f, so the order of setter calls
    // decides which parameter survives.
    delegate.initializeA1OverF(getA(), a1OverF);
  }

  public double getF() {
    return delegate.getF();
  }

  public double getE() {
    return delegate.getE();
  }

  public double getE2() {
    return delegate.getE2();
  }

  public double getEMinor2() {
    return delegate.getEMinor2();
  }

  public double getN() {
    return delegate.getN();
  }

  public boolean isSphere() {
    return delegate.isSphere();
  }

  public double radiusVertical(double aGeodeticLatitude) {
    return delegate.radiusVertical(aGeodeticLatitude);
  }

  public double radiusMeridian(double aGeodeticLatitude) {
    return delegate.radiusMeridian(aGeodeticLatitude);
  }

  public double meridionalArcDistance(double aGeodeticLatitude) {
    return delegate.meridionalArcDistance(aGeodeticLatitude);
  }

  /**
   * Like the other SFCT methods, this returns nothing and writes its result into the editable
   * point passed last.
   */
  public void conformalSphericalLonLatPointSFCT(ILcdPoint aGeodeticLonLatInRadian, ILcd2DEditablePoint aConformalSphericalLonLatPoint) {
    delegate.conformalSphericalLonLatPointSFCT(aGeodeticLonLatInRadian, aConformalSphericalLonLatPoint);
  }

  public void inverseConformalSphericalLonLatPointSFCT(ILcdPoint aConformalSphericalLonLatPoint, ILcd2DEditablePoint aGeodeticLonLatInRadian) {
    delegate.inverseConformalSphericalLonLatPointSFCT(aConformalSphericalLonLatPoint, aGeodeticLonLatInRadian);
  }

  @Override
  public void geoc2llhSFCT(ILcdPoint aGeocentricPoint, ILcd3DEditablePoint aGeodeticPoint) {
    delegate.geoc2llhSFCT(aGeocentricPoint, aGeodeticPoint);
  }

  public void llh2geocSFCT(ILcdPoint aGeodeticPoint, ILcd3DEditablePoint aGeocentricPoint) {
    delegate.llh2geocSFCT(aGeodeticPoint, aGeocentricPoint);
  }

  /**
   * Returns the delegate's name so list and text displays show it; this can be null when no name
   * was set.
   */
  @Override
  public String toString() {
    return getName();
  }

  public double getAuxRadius() {
    return delegate.getAuxRadius();
  }

  public double getConformalRadius() {
    return delegate.getConformalRadius();
  }

  @Override
  public double geodesicDistance(double aLon1, double aLat1, double aLon2, double aLat2) {
    return delegate.geodesicDistance(aLon1, aLat1, aLon2, aLat2);
  }

  @Override
  public double geodesicDistance(ILcdPoint aGeodeticLonLatInDegree1, ILcdPoint aGeodeticLonLatInDegree2) {
    return delegate.geodesicDistance(aGeodeticLonLatInDegree1, aGeodeticLonLatInDegree2);
  }

  @Override
  public double distanceToGeodesic(ILcdPoint aPoint, ILcdPoint aFromPoint, ILcdPoint aToPoint, double aPrecisionHint) {
    return delegate.distanceToGeodesic(aPoint, aFromPoint, aToPoint, aPrecisionHint);
  }

  public double geodesicArea(ILcdPoint[] aGeodeticLonLatInDegreePolygon, int aPointCount) {
    return delegate.geodesicArea(aGeodeticLonLatInDegreePolygon, aPointCount);
  }

  public double radiusGaussian(double aGeodeticLatitude) {
    return delegate.radiusGaussian(aGeodeticLatitude);
  }

  public double radiusEuler(double aGeodeticLongitude, double aGeodeticLatitude) {
    return delegate.radiusEuler(aGeodeticLongitude, aGeodeticLatitude);
  }

  @Override
  public double forwardAzimuth2D(ILcdPoint aGeodeticLonLatInDegree1, ILcdPoint aGeodeticLonLatInDegree2) {
    return delegate.forwardAzimuth2D(aGeodeticLonLatInDegree1, aGeodeticLonLatInDegree2);
  }

  @Override
  public void geodesicPointSFCT(ILcdPoint aGeodeticLonLatInDegreePointFrom, ILcdPoint aGeodeticLonLatInDegreePointTo, double aDistance, ILcd2DEditablePoint aGeodeticLonLatInDegreePointTo_result) {
    delegate.geodesicPointSFCT(aGeodeticLonLatInDegreePointFrom, aGeodeticLonLatInDegreePointTo, aDistance, aGeodeticLonLatInDegreePointTo_result);
  }

  @Override
  public void geodesicPointSFCT(ILcdPoint aGeodeticLonLatInDegreePointFrom, double aDistance, double aForwardAzimuth2DInDegree, ILcd2DEditablePoint aGeodeticLonLatInDegreePointTo_result) {
    delegate.geodesicPointSFCT(aGeodeticLonLatInDegreePointFrom, aDistance, aForwardAzimuth2DInDegree, aGeodeticLonLatInDegreePointTo_result);
  }

  @Override
  public double rhumblineAzimuth2D(ILcdPoint aGeodeticLonLatInDegree1, ILcdPoint aGeodeticLonLatInDegree2) {
    return delegate.rhumblineAzimuth2D(aGeodeticLonLatInDegree1, aGeodeticLonLatInDegree2);
  }

  @Override
  public double rhumblineDistance(ILcdPoint aGeodeticLonLatInDegree1, ILcdPoint aGeodeticLonLatInDegree2) {
    return delegate.rhumblineDistance(aGeodeticLonLatInDegree1, aGeodeticLonLatInDegree2);
  }

  @Override
  public void rhumblinePointSFCT(ILcdPoint aGeodeticLonLatInDegreeFrom, double aDistance, double aForwardAzimuth2DInDegree, ILcd2DEditablePoint aGeodeticLonLatInDegre_result) {
    delegate.rhumblinePointSFCT(aGeodeticLonLatInDegreeFrom, aDistance, aForwardAzimuth2DInDegree, aGeodeticLonLatInDegre_result);
  }

  public boolean intersects2DLS(ILcdPoint aPoint1, ILcdPoint aPoint2, ILcdPoint aPoint3, ILcdPoint aPoint4) {
    return delegate.intersects2DLS(aPoint1, aPoint2, aPoint3, aPoint4);
  }

  public boolean intersects2DLS(double aX1, double aY1, double aX2, double aY2, double aX3, double aY3, double aX4, double aY4) {
    return delegate.intersects2DLS(aX1, aY1, aX2, aY2, aX3, aY3, aX4, aY4);
  }

  @Override
  public void intersection2DLSSFCT(ILcdPoint aPoint1, ILcdPoint aPoint2, ILcdPoint aPoint3, ILcdPoint aPoint4, ILcd2DEditablePoint aIntersection_result) {
    delegate.intersection2DLSSFCT(aPoint1, aPoint2, aPoint3, aPoint4, aIntersection_result);
  }

  public void intersection2DLSSFCT(double aX1, double aY1, double aX2, double aY2, double aX3, double aY3, double aX4, double aY4, ILcd2DEditablePoint aIntersection_result) {
    delegate.intersection2DLSSFCT(aX1, aY1, aX2, aY2, aX3, aY3, aX4, aY4, aIntersection_result);
  }

  public void bufferContour2DOfSegmentSFCT(ILcdPoint aGeodeticLonLatInDegreePoint1, ILcdPoint aGeodeticLonLatInDegreePoint2, double aDistance, ILcd2DEditablePoint[] aBufferedGeodeticLonLatInDegreePolygon_resultInOut) {
    delegate.bufferContour2DOfSegmentSFCT(aGeodeticLonLatInDegreePoint1, aGeodeticLonLatInDegreePoint2, aDistance, aBufferedGeodeticLonLatInDegreePolygon_resultInOut);
  }

  @Override
  public void bufferContour2DOf2DPolylineSFCT(ILcdPointList aGeodeticLonLatInDegreePolyline, double aDistance, ILcd2DEditablePoint[] aBufferedGeodeticLonLatInDegreePolygon_resultInOut) {
    delegate.bufferContour2DOf2DPolylineSFCT(aGeodeticLonLatInDegreePolyline, aDistance, aBufferedGeodeticLonLatInDegreePolygon_resultInOut);
  }

  /**
   * Overloads that also take a longitude pass both coordinates through unchanged; no conversion
   * happens here.
   */
  public double radiusVertical(double aGeodeticLon, double aGeodeticLat) {
    return delegate.radiusVertical(aGeodeticLon, aGeodeticLat);
  }

  public double radiusMeridian(double aGeodeticLon, double aGeodeticLat) {
    return delegate.radiusMeridian(aGeodeticLon, aGeodeticLat);
  }

  public double meridionalArcDistance(double aGeodeticLon, double aGeodeticLat, double aGeodeticLatitude) {
    return delegate.meridionalArcDistance(aGeodeticLon, aGeodeticLat, aGeodeticLatitude);
  }

  public double radiusEuler(double aGeodeticLon1, double aGeodeticLat1, double aGeodeticLon2, double aGeodeticLat2, double aGeodeticLat3) {
    return delegate.radiusEuler(aGeodeticLon1, aGeodeticLat1, aGeodeticLon2, aGeodeticLat2, aGeodeticLat3);
  }

  public double radiusGaussian(double aGeodeticLon, double aGeodeticLat) {
    return delegate.radiusGaussian(aGeodeticLon, aGeodeticLat);
  }

  @Override
  public boolean equals(Object obj) {
    // Non-ellipsoids, including null, are unequal at once.
    if (obj instanceof ILcdEllipsoid) {
      ILcdEllipsoid other = (ILcdEllipsoid) obj;
      // The name check runs first, so names that differ beyond letter case give false without
      // consulting the delegate.
      return this.hasSameName(other) && delegate.equals(obj);
    } else {
      return false;
    }
  }

  @Override
  public int hashCode() {
    // Only the delegate contributes, so two instances whose names differ only in case share a
    // hash.
    return delegate.hashCode();
  }

  /**
   * True when both names are null, or when this name is non-null and matches ignoring case, e.g.
   * "WGS84" against "wgs84". A null name here against a non-null one gives false, and
   * equalsIgnoreCase(null) also gives false.
   */
  protected boolean hasSameName(ILcdEllipsoid aEllipsoid) {
    return (aEllipsoid.getName() == null && getName() == null)
           || (getName() != null && getName().equalsIgnoreCase(aEllipsoid.getName()));
  }

  @Override
  public String getName() {
    return delegate.getName();
  }

  public void setName(String aName) {
    delegate.setName(aName);
  }

  public double forwardAzimuth2D(double aGeodeticLon1, double aGeodeticLat1, double aGeodeticLon2, double aGeodeticLat2) {
    return delegate.forwardAzimuth2D(aGeodeticLon1, aGeodeticLat1, aGeodeticLon2, aGeodeticLat2);
  }
}
