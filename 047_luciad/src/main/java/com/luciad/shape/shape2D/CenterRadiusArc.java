/*
 * Represents a circular arc by wrapping a single Ellipse whose two axis values both hold the
 * radius, and forwards most queries, edits and cache calls to it. Tangent and point computations
 * instead pass this wrapper to ArcGeodesyUtil with the Ellipse's ellipsoid, so the helper reads
 * the geometry through this class's getters, which in turn read the Ellipse. All state lives in
 * the Ellipse, so clone must copy it, and equals and hashCode compare it.
 */
package com.luciad.shape.shape2D;

import com.luciad.geodesy.TLcdEllipsoid;
import com.luciad.geodesy.Ellipsoid;
import com.luciad.internal.arc.ArcGeodesyUtil;
import com.luciad.shape.ILcdArc;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.util.Cache;

/**
 * Implementation of an arc defined by a center, radius, start angle and an arc angle.
 */
public class CenterRadiusArc
        extends AbstractShape2D
        implements MutableRing2D, Cache {
  /**
   * Holds all state; getRadius reads its A value, and only setRadius changes A and B, always
   * together.
   */
  private Ellipse arc;

  public CenterRadiusArc() {
    // Uses TLcdEllipsoid.DEFAULT, whereas the no-argument constructors of the other arc classes
    // leave the ellipsoid null.
    this(TLcdEllipsoid.DEFAULT);
  }

  public CenterRadiusArc(Ellipsoid aEllipsoid) {
    // Center (0, 0), radius 0, and start and arc angle 0.
    this(0, 0, 0, 0, 0, aEllipsoid);
  }

  public CenterRadiusArc(ILcdPoint aAxisStart, double aRadius, double aStartAngle, double aArcAngle, Ellipsoid aEllipsoid) {
    // The given point becomes the center.
    this(aAxisStart.getX(), aAxisStart.getY(), aRadius, aStartAngle, aArcAngle, aEllipsoid);
  }

  public CenterRadiusArc(double aCenterX, double aCenterY, double aRadius, double aStartAngle, double aArcAngle, Ellipsoid aEllipsoid) {
    // The radius is passed for both axis arguments, and the fifth argument is 0.
    arc = new Ellipse(aCenterX, aCenterY, aRadius, aRadius, 0, aStartAngle, aArcAngle, aEllipsoid);
  }

  public Ellipsoid getEllipsoid() {
    return arc.getEllipsoid();
  }

  public void setEllipsoid(Ellipsoid aEllipsoid) {
    arc.setEllipsoid(aEllipsoid);
  }

  @Override
  public ILcdPoint getCenter() {
    return arc.getCenter();
  }

  @Override
  public double getRadius() {
    return arc.getA();
  }

  /**
   * Sets both axes so they stay equal, which keeps getRadius correct even though it reads only A.
   */
  @Override
  public void setRadius(double aRadius) {
    arc.setA(aRadius);
    arc.setB(aRadius);
  }

  @Override
  public double getStartAngle() {
    return arc.getStartAngle();
  }

  @Override
  public void setPivotX(double aPivotX) {
    arc.setPivotX(aPivotX);
  }

  @Override
  public double getArcAngle() {
    return arc.getArcAngle();
  }

  @Override
  public void setPivotY(double aPivotY) {
    arc.setPivotY(aPivotY);
  }

  @Override
  public ILcdPoint getFocusPoint() {
    return arc.getFocusPoint();
  }

  @Override
  public ILcdBounds getBounds() {
    return arc.getBounds();
  }

  @Override
  public boolean contains2D(double aX, double aY) {
    return arc.contains2D(aX, aY);
  }

  @Override
  public void translate2D(double aDX, double aDY) {
    arc.translate2D(aDX, aDY);
  }

  @Override
  public ILcdPoint getStartPoint() {
    return arc.getStartPoint();
  }

  @Override
  public ILcdPoint getEndPoint() {
    return arc.getEndPoint();
  }

  @Override
  public double getStartTangent2D() {
    // Passes this wrapper, not the Ellipse, so the helper sees the arc through this class's
    // getters.
    return ArcGeodesyUtil.getStartBearing((ILcdArc) this, arc.getEllipsoid());
  }

  @Override
  public double getEndTangent2D() {
    return ArcGeodesyUtil.getEndBearing((ILcdArc) this, arc.getEllipsoid());
  }

  @Override
  public double getTangent2D(double aFraction) {
    return ArcGeodesyUtil.getBearingAtFraction(this, arc.getEllipsoid(), aFraction);
  }

  @Override
  public double getLength2D(double aStartFraction, double aEndFraction) {
    // Delegated directly to the Ellipse, unlike the tangent methods.
    return arc.getLength2D(aStartFraction, aEndFraction);
  }

  @Override
  public String getInterpolation() {
    return "circularArcCenterPointWithRadius";
  }

  @Override
  public void computePointSFCT(double fraction, ILcd3DEditablePoint aResult) {
    ArcGeodesyUtil.computeArcPoint(this, arc.getEllipsoid(), fraction, aResult);
  }

  @Override
  public int getLineSegmentIntersectionCount(ILcdPoint aSegStart, ILcdPoint aSegEnd) {
    return ArcGeodesyUtil.countArcPoints(this, getEllipsoid(), aSegStart, aSegEnd);
  }

  @Override
  public void insertIntoCache(Object key, Object object) {
    // Entries are kept by the wrapped Ellipse, not by this wrapper.
    arc.insertIntoCache(key, object);
  }

  @Override
  public Object getCachedObject(Object key) {
    return arc.getCachedObject(key);
  }

  @Override
  public Object removeCachedObject(Object key) {
    return arc.removeCachedObject(key);
  }

  @Override
  public void clearCache() {
    arc.clearCache();
  }

  @Override
  public Object clone() {
    CenterRadiusArc clone = (CenterRadiusArc) super.clone();
    // The Ellipse is cloned so that edits to the clone do not change this arc.
    clone.arc = (Ellipse) arc.clone();
    return clone;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!super.equals(o)) return false;

    CenterRadiusArc that = (CenterRadiusArc) o;

    // Beyond the superclass state, equality rests on the wrapped Ellipse alone.
    if (!arc.equals(that.arc)) return false;

    return true;
  }

  @Override
  public int hashCode() {
    // XOR of the two hashes, built from the same state that equals compares.
    return super.hashCode() ^ arc.hashCode();
  }

  @Override
  public String toString() {
    return getClass().getName() +
           "(center = " + getCenter() +
           ", r = " + getRadius() +
           ", startAngle = " + getStartAngle() +
           ", arcAngle = " + getArcAngle() +
           ")";
  }

}
