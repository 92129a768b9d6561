/*
 * Makes a three-point circular arc whose tangents, lengths, points, intersections, center, angles,
 * bounds and translation are all computed by ArcGeodesyUtil on the ellipsoid held in one field.
 * Each method reads getEllipsoid() at call time, so after setEllipsoid every later result uses the
 * new surface model. createCenterPoint and createBounds supply the GeodesicPoint and GeoBox2D
 * instances the superclass fills.
 */
package com.luciad.internal.shape.shape2D;

import com.luciad.geodesy.Ellipsoid;
import com.luciad.internal.arc.ArcGeodesyUtil;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape2D.GeoBox2D;
import com.luciad.shape.shape2D.GeodesicPoint;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;

/**
 * Base class for circular arcs through three points whose computations are done on an {@link Ellipsoid}.
 *
 * @see AbstractCircularArc3Points
 */

public abstract class GeodesicShape extends AbstractCircularArc3Points {

  /**
   * The reference surface passed to every ArcGeodesyUtil call below, as last given to the
   * constructor or setEllipsoid.
   */
  private Ellipsoid ellipsoid;

  protected GeodesicShape(Ellipsoid aEllipsoid) {
    ellipsoid = aEllipsoid;
  }

  /**
   * Return the {@link Ellipsoid} that forms the reference surface model for computations of this shape.
   */
  public Ellipsoid getEllipsoid() {
    return ellipsoid;
  }

  /**
   * Set the {@link Ellipsoid} to use for all computations on this shape.
   */
  public void setEllipsoid(Ellipsoid aEllipsoid) {
    // Only the field is replaced; the methods here read it anew on their next call.
    ellipsoid = aEllipsoid;
  }

  @Override
  public double getStartTangent2D() {
    return ArcGeodesyUtil.getStartBearing(this, getEllipsoid());
  }

  @Override
  public double getEndTangent2D() {
    return ArcGeodesyUtil.getEndBearing(this, getEllipsoid());
  }

  @Override
  public double getTangent2D(double aFraction) {
    return ArcGeodesyUtil.getBearingAtFraction(this, getEllipsoid(), aFraction);
  }

  @Override
  public double getLength2D(double aFraction1, double aFraction2) {
    return ArcGeodesyUtil.getDistanceAlong(this, getEllipsoid(), aFraction1, aFraction2);
  }

  @Override
  public void computePointSFCT(double aFraction, ILcd3DEditablePoint aResult) {
    ArcGeodesyUtil.computeArcPoint(this, getEllipsoid(), aFraction, aResult);
  }


  @Override
  public int getLineSegmentIntersectionCount(ILcdPoint aWorldPoint1, ILcdPoint aWorldPoint2) {
    return ArcGeodesyUtil.countArcPoints(this, getEllipsoid(), aWorldPoint1, aWorldPoint2);
  }

  @Override
  public ILcdPoint getFocusPoint() {
    // A new GeodesicPoint is filled with the circle center on each call, so the returned point
    // belongs to the caller.
    GeodesicPoint center = new GeodesicPoint();
    ArcGeodesyUtil.setCircleCenterPoint(this, getEllipsoid(), center);
    return center;
  }

  @Override
  public boolean contains2D(double aWorldX, double aWorldY) {
    // Containment is whatever ArcGeodesyUtil.isOnBoundary reports for this arc on the current
    // ellipsoid.
    return ArcGeodesyUtil.isOnBoundary(this, getEllipsoid(), aWorldX, aWorldY);
  }

  @Override
  protected ILcd2DEditablePoint createCenterPoint() {
    return new GeodesicPoint();
  }

  @Override
  protected ILcd2DEditableBounds createBounds() {
    return new GeoBox2D();
  }

  @Override
  protected void fitBounds(ILcd2DEditableBounds aResultAsGeoBox2D) {
    // Writes into the bounds passed in, using the current ellipsoid.
    ArcGeodesyUtil.includeCirclePoints(this, getEllipsoid(), aResultAsGeoBox2D);
  }

  @Override
  protected double computeRadius(ILcd2DEditablePoint aResultNewCenterPoint) {
    // A single ArcGeodesyUtil call writes the new center into the argument and returns the radius.
    return ArcGeodesyUtil.moveCircleCenterAndRadius(this, getEllipsoid(), aResultNewCenterPoint);
  }

  @Override
  protected double computeStartAngle() {
    return ArcGeodesyUtil.getCircleStartAngle(this, getEllipsoid());
  }

  @Override
  protected double computeEndAngle() {
    return ArcGeodesyUtil.getCircleSweepAngle(this, getEllipsoid());
  }

  @Override
  public void translate2D(double aXTranslation, double aYTranslation) {
    ArcGeodesyUtil.applyFlatEdgeGeometry(this, getEllipsoid(), aXTranslation, aYTranslation);
  }
}
