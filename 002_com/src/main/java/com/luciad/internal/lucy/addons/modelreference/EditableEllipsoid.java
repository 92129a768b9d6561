/*
 * Wraps an ellipsoid delegate of type l and forwards the geodesy calls to it, adding an editable
 * flag that editors read. Because every getter reads the delegate, any change made through
 * getDelegate() is seen at once through the wrapper. The name is stored in the delegate, not in
 * the wrapper. The setters for a, b and inverse flattening pass the new value together with the
 * other current value to the delegate in one call. Equality combines a case-insensitive name match
 * with the delegate's equals; hashing uses the delegate alone.
 */
package com.luciad.internal.lucy.addons.modelreference;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.geodesy.l;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;

/**
 * This class is a wrapper around an ellipsoid which adds an editable flag
 * ({@link #setEditable(boolean)}) for editing purposes. <p> The {@link
 * EllipsoidCustomizer} class uses this flag.
 */
public class EditableEllipsoid implements f {

  /**
   * Final and never null: both wrapping constructors reject null, and the default constructor
   * creates a new l.
   */
  private final l delegate;
  /**
   * Flag for editors such as {@link EllipsoidCustomizer}. It does not in
   * itself prevent or change actions on this ellipsoid object.
   */
  private boolean editable = false;

  /**
   * Default creates an internal delegate.
   */
  public EditableEllipsoid() {
    // The flag starts false, so a wrapper built this way is shown read-only by EllipsoidCustomizer
    // until setEditable(true) is called.
    this(new l());
  }

  /**
   * This constructor wraps around an existing ellipsoid object.
   *
   * @param aDelegateEllipsoid this object delegates to this ellipsoid object.
   */
  public EditableEllipsoid(l aDelegateEllipsoid) {
    // Failing fast here keeps every later forwarded call from having to check for null.
    if (aDelegateEllipsoid == null) {
      throw new NullPointerException("aDelegateEllipsoid cannot be null");
    }
    delegate = aDelegateEllipsoid;
  }

  /**
   * Builds a wrapper with given editable state and name.
   *
   * @param aDelegateEllipsoid the wrapped object
   * @param aEditable          whether the object is editable
   * @param aName              the name of the object
   */
  public EditableEllipsoid(l aDelegateEllipsoid, boolean aEditable, String aName) {
    if (aDelegateEllipsoid == null) {
      throw new NullPointerException("aDelegateEllipsoid cannot be null");
    }
    delegate = aDelegateEllipsoid;
    editable = aEditable;
    // This writes the name into the delegate, replacing whatever name the wrapped object already
    // had.
    setName(aName);
  }

  /**
   * This returns the live delegate, not a copy, so edits through it change what this wrapper
   * reports.
   */
  public l getDelegate() {
    return delegate;
  }

  public boolean isEditable() {
    return editable;
  }

  public void setEditable(boolean aEditable) {
    editable = aEditable;
  }

  @Override
  public double getA() {
    return delegate.getA();
  }

  @Override
  public double getB() {
    return delegate.getB();
  }

  public void setA(double aA) {
    // The current b is read back first and passed with the new a. For example, setA(6378137) calls
    // G(6378137, getB()).
    delegate.G(aA, getB());
  }

  public void setB(double aB) {
    // The mirror of setA: the current a is read and sent with the new b to the same G call.
    delegate.G(getA(), aB);
  }

  @Override
  public double bjM() {
    return delegate.bjM();
  }

  public void setInverseFlattening(double aInverseFlattening) {
    // The current semi-major value from getA() is passed with the new value to H.
    // EllipsoidCustomizer relies on this when it calls setA before this method.
    delegate.H(getA(), aInverseFlattening);
  }

  public double bjN() {
    return delegate.bjN();
  }

  public double bjO() {
    return delegate.bjO();
  }

  public double bjP() {
    return delegate.bjP();
  }

  public double bjQ() {
    return delegate.bjQ();
  }

  public double bjR() {
    return delegate.bjR();
  }

  public boolean bjS() {
    return delegate.bjS();
  }

  public double dm(double aLatitude) {
    return delegate.dm(aLatitude);
  }

  public double dn(double aLatitude) {
    return delegate.dn(aLatitude);
  }

  public double do__2(double aLatitude) {
    return delegate.do__2(aLatitude);
  }

  public void d(ILcdPoint aGeoPoint, ILcd2DEditablePoint aResult) {
    delegate.d(aGeoPoint, aResult);
  }

  public void e(ILcdPoint aGeoSource, ILcd2DEditablePoint aGeoDest) {
    delegate.e(aGeoSource, aGeoDest);
  }

  public void e(ILcdPoint aGocentricPoint, x aResult) {
    delegate.e(aGocentricPoint, aResult);
  }

  public void f(ILcdPoint aGocentricPoint, x aResult) {
    delegate.f(aGocentricPoint, aResult);
  }

  @Override
  public String toString() {
    // The list display text is the delegate's name, which can be null if no name was ever set.
    return getName();
  }

  public double bjT() {
    return delegate.bjT();
  }

  public double bjU() {
    return delegate.bjU();
  }

  public double h(double au0, double au1, double av0, double av1) {
    return delegate.h(au0, au1, av0, av1);
  }

  @Override
  public double n(ILcdPoint aSourceGeoPoint, ILcdPoint aTargetGeoPoint) {
    return delegate.n(aSourceGeoPoint, aTargetGeoPoint);
  }

  @Override
  public double a(ILcdPoint aSourceGeoPoint1, ILcdPoint aSourceGeoPoint2, ILcdPoint aTargetGeoPoint1, double aAzimuth) {
    return delegate.a(aSourceGeoPoint1, aSourceGeoPoint2, aTargetGeoPoint1, aAzimuth);
  }

  public double a(ILcdPoint[] aPolyline, int aSegment) {
    return delegate.a(aPolyline, aSegment);
  }

  public double dp(double aParametricLat) {
    return delegate.dp(aParametricLat);
  }

  public double D(double aGeocentricLat, double aLongitude) {
    return delegate.D(aGeocentricLat, aLongitude);
  }

  @Override
  public double o(ILcdPoint aSourceGeoPoint, ILcdPoint aTargetGeoPoint) {
    return delegate.o(aSourceGeoPoint, aTargetGeoPoint);
  }

  @Override
  public void a(ILcdPoint aGeoPoint1, ILcdPoint aGeoPoint2, double aFraction, ILcd2DEditablePoint aResult) {
    delegate.a(aGeoPoint1, aGeoPoint2, aFraction, aResult);
  }

  @Override
  public void a(ILcdPoint aGeoSource, double aDistance, double aAzimuth, ILcd2DEditablePoint aGeoDest) {
    delegate.a(aGeoSource, aDistance, aAzimuth, aGeoDest);
  }

  @Override
  public double q(ILcdPoint aGeoPoint1, ILcdPoint aGeoPoint2) {
    return delegate.q(aGeoPoint1, aGeoPoint2);
  }

  @Override
  public double p(ILcdPoint aSourceGeoPoint, ILcdPoint aTargetGeoPoint) {
    return delegate.p(aSourceGeoPoint, aTargetGeoPoint);
  }

  @Override
  public void b(ILcdPoint aGeoSource, double aDistance, double aAzimuth, ILcd2DEditablePoint aGeoDest) {
    delegate.b(aGeoSource, aDistance, aAzimuth, aGeoDest);
  }

  public boolean a(ILcdPoint aGeoSource1, ILcdPoint aGeoTarget1, ILcdPoint aGeoSource2, ILcdPoint aGeoTarget2) {
    return delegate.a(aGeoSource1, aGeoTarget1, aGeoSource2, aGeoTarget2);
  }

  public boolean a(double aGeoFromLon1, double aGeoFromLat1, double aGeoToLon1, double aGeoToLat1, double aGeoFromLon2, double aGeoFromLat2, double aGeoToLon2, double aGeoToLat2) {
    return delegate.a(aGeoFromLon1, aGeoFromLat1, aGeoToLon1, aGeoToLat1, aGeoFromLon2, aGeoFromLat2, aGeoToLon2, aGeoToLat2);
  }

  @Override
  public void a(ILcdPoint aGeoFrom01, ILcdPoint aGeoTo01, ILcdPoint aGeoFrom02, ILcdPoint aGeoTo02, ILcd2DEditablePoint aResult) {
    delegate.a(aGeoFrom01, aGeoTo01, aGeoFrom02, aGeoTo02, aResult);
  }

  public void a(double aGeoFromLon01, double aGeoFromLat01, double aGeoToLon01, double aGeoToLat01, double aGeoFromLon02, double aGeoFromLat02, double aGeoToLon02, double aGeoToLat02, ILcd2DEditablePoint aResult) {
    delegate.a(aGeoFromLon01, aGeoFromLat01, aGeoToLon01, aGeoToLat01, aGeoFromLon02, aGeoFromLat02, aGeoToLon02, aGeoToLat02, aResult);
  }

  public void a(ILcdPoint aGeoFrom, ILcdPoint aGeoTo, double aParts, ILcd2DEditablePoint[] aGeoDest) {
    delegate.a(aGeoFrom, aGeoTo, aParts, aGeoDest);
  }

  @Override
  public void a(E aGeoShapeSource, double aMaxChordLength, ILcd2DEditablePoint[] aGeoShapeDest) {
    delegate.a(aGeoShapeSource, aMaxChordLength, aGeoShapeDest);
  }

  public double B(double aAu, double aAv) {
    return delegate.B(aAu, aAv);
  }

  public double C(double aGeoLon, double aGeoPLat) {
    return delegate.C(aGeoLon, aGeoPLat);
  }

  public double i(double aU, double aV, double aW) {
    return delegate.i(aU, aV, aW);
  }

  public double b(double aDistance, double aAU, double aAV, double aAzimuth, double aSemiMajor) {
    return delegate.b(aDistance, aAU, aAV, aAzimuth, aSemiMajor);
  }

  public double E(double geoLatitude, double geoLongitude) {
    return delegate.E(geoLatitude, geoLongitude);
  }

  @Override
  public boolean equals(Object aObject) {
    // The editable flag is not compared, so wrappers that differ only in editability are equal if
    // the other checks pass.
    if (aObject instanceof f) {
      f ellipsoid = (f) aObject;
      // The delegate is compared with the other object as given, so when that object is itself a
      // wrapper the result depends on how the delegate's equals treats it.
      return propertiesMatch(ellipsoid) &&
             delegate.equals(aObject);
    }

    return false;
  }

  @Override
  public int hashCode() {
    // The hash comes from the delegate only, which agrees with equals requiring the delegate
    // comparison to hold.
    return delegate.hashCode();
  }

  /**
   * Checks whether the input ellipsoid's name matches this object's name,
   * ignoring case.
   *
   * @param aEllipsoid an ellipsoid object
   * @return <code>true</code> if both names are <code>null</code> or equal
   * ignoring case, <code>false</code> otherwise.
   */
  protected boolean propertiesMatch(f aEllipsoid) {
    // Case by case: both names null gives true; only this name null gives false; only the other
    // null gives false, since equalsIgnoreCase(null) is false; "WGS84" and "wgs84" give true.
    return aEllipsoid.getName() == null && getName() == null ||
           getName() != null && getName().equalsIgnoreCase(aEllipsoid.getName());
  }

  @Override
  public String getName() {
    // Reads through to the delegate, so a name set directly on the delegate shows up here.
    return delegate.getName();
  }

  public void setName(String aName) {
    delegate.setName(aName);
  }

  public double i(double aGeoLat1, double aGeoLat2, double aGeoLon1, double aGeoLon2) {
    return delegate.i(aGeoLat1, aGeoLat2, aGeoLon1, aGeoLon2);
  }
}
