/*
 * Wraps an ILcdPolyline and exposes it as a Polyline that is also a Cache. Point access,
 * orientation, containment and bounds go straight to the wrapped polyline. The curve operations
 * cast the wrapped object to ILcdCurve on each call, so they work only when the wrapped polyline
 * is a curve too. Cache calls pass through only if the wrapped polyline is a Cache. Cloning
 * duplicates the wrapped polyline, and equality and hashing are taken from it.
 */
package com.luciad.internal.shape;

import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdCurve;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPolyline;
import com.luciad.shape.shape3D.Editable3DPoint;
import com.luciad.util.Cache;

import java.util.Objects;

/* package-private */ class PolylineDelegate implements Polyline, Cache {
  /**
   * Being protected, this field is readable by subclasses and by other classes in this package.
   */
  protected ILcdPolyline polyline;

  public PolylineDelegate(ILcdPolyline polyline) {
    this.polyline = polyline;
  }

  @Override
  public int getOrientation() {
    return polyline.getOrientation();
  }

  @Override
  public ILcdPoint getFocusPoint() {
    return polyline.getFocusPoint();
  }

  @Override
  public boolean contains2D(ILcdPoint aPoint) {
    return polyline.contains2D(aPoint);
  }

  @Override
  public boolean contains2D(double aX, double aY) {
    return polyline.contains2D(aX, aY);
  }

  @Override
  public boolean contains3D(ILcdPoint aPoint) {
    return polyline.contains3D(aPoint);
  }

  @Override
  public boolean contains3D(double aX, double aY, double aZ) {
    return polyline.contains3D(aX, aY, aZ);
  }

  @Override
  public ILcdBounds getBounds() {
    return polyline.getBounds();
  }

  @Override
  public void insertIntoCache(Object aKey, Object aValue) {
    if (polyline instanceof Cache){
      ((Cache) polyline).insertIntoCache(aKey, aValue);
    }
  }

  @Override
  public Object getCachedObject(Object aKey) {
    return polyline instanceof Cache ?
           ((Cache) polyline).getCachedObject(aKey) :
           null;
  }

  @Override
  public Object removeCachedObject(Object aKey) {
    return polyline instanceof Cache ?
           ((Cache) polyline).removeCachedObject(aKey) :
           null;
  }

  @Override
  public void clearCache() {
    if (polyline instanceof Cache){
      ((Cache) polyline).clearCache();
    }
  }

  @Override
  public boolean equals(Object aO) {
    if (this == aO) return true;
    if (aO == null || getClass() != aO.getClass()) return false;

    PolylineDelegate that = (PolylineDelegate) aO;

    return Objects.equals(polyline, that.polyline);
  }

  @Override
  public int hashCode() {
    return polyline.hashCode();
  }

  @Override
  public Object clone() {
    try {
      PolylineDelegate clone = (PolylineDelegate) super.clone();
      // The cast assumes the wrapped polyline's clone() returns an ILcdPolyline. super.clone()
      // alone would leave both delegates on one polyline reference.
      clone.polyline = (ILcdPolyline) polyline.clone();
      return clone;
    } catch (CloneNotSupportedException e) {
      throw new RuntimeException(e);
    }
  }

  @Override
  public int getPointCount() {
    return polyline.getPointCount();
  }

  @Override
  public ILcdPoint getPoint(int aPointIndex) throws IndexOutOfBoundsException {
    // An index outside the wrapped polyline's range is reported by that polyline; the delegate
    // does no bounds check of its own.
    return polyline.getPoint(aPointIndex);
  }

  // The curve methods below require the wrapped polyline to also implement Curve.
  public ILcdPoint getStartPoint(){
    // The cast runs on every call, so the constructor accepts a polyline that is not an ILcdCurve,
    // and it fails only here, with ClassCastException.
    return ((ILcdCurve)polyline).getStartPoint();
  }

  public ILcdPoint getEndPoint(){
    return ((ILcdCurve)polyline).getEndPoint();
  }

  public double getStartTangent2D(){
    return ((ILcdCurve)polyline).getStartTangent2D();
  }

  public double getEndTangent2D(){
    return ((ILcdCurve)polyline).getEndTangent2D();
  }

  public double getTangent2D(double aParam){
    return ((ILcdCurve)polyline).getTangent2D(aParam);
  }

  public double getLength2D(double aT0, double aT1){
    return ((ILcdCurve)polyline).getLength2D(aT0, aT1);
  }

  /**
   * The point is written into aPointSFCT. As with the other curve methods, a non-curve polyline
   * throws ClassCastException before anything is written.
   */
  public void computePointSFCT(double aParam, Editable3DPoint aPointSFCT){
    ((ILcdCurve)polyline).computePointSFCT(aParam, aPointSFCT);
  }

  public String getInterpolation(){
    return ((ILcdCurve)polyline).getInterpolation();
  }

  public int getLineSegmentIntersectionCount(ILcdPoint aStartPt, ILcdPoint aEndPt){
    return ((ILcdCurve)polyline).getLineSegmentIntersectionCount(aStartPt, aEndPt);
  }

  @Override
  public double getX(int aPointIndex){
    return polyline.getX(aPointIndex);
  }

  @Override
  public double getY(int aPointIndex){
    return polyline.getY(aPointIndex);
  }

  @Override
  public double getZ(int aPointIndex){
    return polyline.getZ(aPointIndex);
  }

  @Override
  public void getPointSFCT(int aPointIndex, Editable3DPoint aPointSFCT){
    // The wrapped polyline writes the point at aPointIndex into aPointSFCT, which the caller
    // supplies.
    polyline.getPointSFCT(aPointIndex, aPointSFCT);
  }
}
