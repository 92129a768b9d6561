/*
 * Relates an arc band to a buffered shape, handing parts of the work to three helper intersectors.
 * When the second shape has no buffer width, the whole question goes to a polyline-area helper
 * with the operands swapped. Otherwise relate tests the band's four corners against the buffered
 * shape, then its radial edges and its two arcs. Codes other than 65 combine those results with a
 * recursive call for code 65. relateAndCollect runs the same edge and arc tests while feeding
 * points to a collector. Ellipsoid, tolerance and step settings are pushed into two of the helpers
 * so that they match this object.
 */
package com.luciad.internal.arc;

import com.luciad.geodesy.Ellipsoid;
import com.luciad.internal.geometry.PointBuffer;
import com.luciad.shape.ILcdArcBand;
import com.luciad.shape.Ellipse2D2;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.GeodesicPoint;

/**
 * Intersection or containment routine for an arc band and a buffered shape.
 */
class CircleContainment extends AbstractIntersector {

  /**
   * The helpers must be built before setEllipsoid runs, because the overridden setter below calls
   * into them and would fail on null fields.
   */
  public CircleContainment(Ellipsoid aEllipsoid) {
    arcHelper = new EllipseAreaIntersector(aEllipsoid);
    sectorHelper = new ShapeProximity();
    lineHelper = new PolylineAreaRelation(aEllipsoid);
    setEllipsoid(aEllipsoid);
  }

  public CircleContainment(Ellipsoid aEllipsoid, double aTolerance, double aMaxStep) {
    // Delegating first makes sure the helpers exist before the overridden setters run.
    this(aEllipsoid);
    setTolerance(aTolerance);
    setMaxStep(aMaxStep);
  }

  /**
   * Each setter forwards its value to the ellipse and polyline helpers. The proximity helper is
   * not updated here, because every call to it below passes these values as arguments.
   */
  @Override
  public void setEllipsoid(Ellipsoid aEllipsoid) {
    arcHelper.setEllipsoid(aEllipsoid);
    lineHelper.setEllipsoid(aEllipsoid);
    super.setEllipsoid(aEllipsoid);
  }

  @Override
  public void setMaxStep(double aMaxStep) {
    arcHelper.setMaxStep(aMaxStep);
    lineHelper.setMaxStep(aMaxStep);
    super.setMaxStep(aMaxStep);
  }

  @Override
  public void setTolerance(double aTolerance) {
    arcHelper.setTolerance(aTolerance);
    lineHelper.setTolerance(aTolerance);
    super.setTolerance(aTolerance);
  }

  @Override
  public boolean relate(ILcdShape aShape1, ILcdShape aShape2, int aRelationCode) {
    if (!GeometryRelator.boundsInteract(aShape1, aShape2)) {
      return false;
    }
    ILcdArcBand primary = (ILcdArcBand) aShape1;
    ILcdShape circle = aShape2;
    // The base shape is fetched before the width check because both the polyline fallback and the
    // point loops for codes 1 and 17 read it.
    Ellipse2D2 bufferShape = ShapeGeodesyUtil.getBufferBaseShape(aShape2, getEllipsoid());
    if (!ShapeGeodesyUtil.hasBufferWidth(aShape2)) {
      // The operands are swapped, so the relation code is passed through reverseRelation to match
      // the new operand order.
      return lineHelper.relate(bufferShape, primary, reverseRelation(aRelationCode));
    }

    double azimuth = 90 - primary.getStartAngle();
    //Point corners
    getEllipsoid().pointAtDistance(primary.getCenter(), primary.getMinRadius(), azimuth, upperStart);
    getEllipsoid().pointAtDistance(primary.getCenter(), primary.getMaxRadius(), azimuth, upperEnd);
    azimuth = 90 - primary.getStartAngle() - primary.getArcAngle();
    getEllipsoid().pointAtDistance(primary.getCenter(), primary.getMinRadius(), azimuth, lowerStart);
    getEllipsoid().pointAtDistance(primary.getCenter(), primary.getMaxRadius(), azimuth, lowerEnd);

    // Corner containment uses the geodesic containsPoint with tolerance and step rather than the
    // shape's own contains2D, and all four calls share one scratch point.
    boolean fu = ShapeGeodesyUtil.containsPoint(upperStart, circle, getEllipsoid(), getTolerance(), getMaxStep(), scratch);
    boolean tu = ShapeGeodesyUtil.containsPoint(upperEnd, circle, getEllipsoid(), getTolerance(), getMaxStep(), scratch);
    boolean fb = ShapeGeodesyUtil.containsPoint(lowerStart, circle, getEllipsoid(), getTolerance(), getMaxStep(), scratch);
    boolean tb = ShapeGeodesyUtil.containsPoint(lowerEnd, circle, getEllipsoid(), getTolerance(), getMaxStep(), scratch);
    boolean contains = fu && tu && fb && tb;
    boolean intersects = fu || tu || fb || tb;
    switch (aRelationCode) {
    case 65:
      //edge and curve crossing tests
      if (!contains && intersects) {
        return true;
      } else if (!sectorHelper.crossesShape(upperStart, upperEnd, circle, getEllipsoid(), getTolerance(), getMaxStep())) {
        if (!sectorHelper.crossesShape(lowerStart, lowerEnd, circle, getEllipsoid(), getTolerance(), getMaxStep())) {
        } else {
          return true;
        }
      } else {
        return true;
      }
      //sector curve tests
      if (!arcHelper.intersectsAngleRange(primary.getCenter(), primary.getMaxRadius(), primary.getMaxRadius(), 0, primary.getStartAngle(), primary.getArcAngle(), circle, getEllipsoid(), getTolerance(), getMaxStep())) {
        // This is reached only when the outer arc missed; the inner arc then decides the result.
        if (!arcHelper.intersectsAngleRange(primary.getCenter(), primary.getMinRadius(), primary.getMinRadius(), 0, primary.getStartAngle(), primary.getArcAngle(), circle, getEllipsoid(), getTolerance(), getMaxStep())) {
          return false;
        } else {
          return true;
        }
      }
      return true;
    case 1: {
      // For code 1, a corner inside the shape settles the answer without scanning the base shape.
      if (intersects) {
        return true;
      }
      //any point of the base shape inside the arc band
      boolean pointInside = false;
      // The loop stops at the first base-shape point that lies in the band. A base shape with zero
      // points leaves pointInside false, so the result falls to the crossing test.
      for (int index = 0; !pointInside && index < bufferShape.getPointCount(); index++) {
        pointInside = primary.contains2D(bufferShape.getPoint(index));
      }
      return pointInside || relate(aShape1, aShape2, 65);
    }
    case 17: {
      boolean pointInside = false;
      for (int index = 0; !pointInside && index < bufferShape.getPointCount(); index++) {
        pointInside = primary.contains2D(bufferShape.getPoint(index));
      }
      // Code 17 skips the corner test. It requires some base point in the band and no crossing of
      // the edges or arcs.
      return pointInside && !relate(aShape1, aShape2, 65);
    }
    case 33:
      return contains && !relate(aShape1, aShape2, 65);
    default:
      return false;
    }
  }

  /**
   * Unlike relate, this method does not use corner flags. It tests each radial edge and then each
   * arc, and when aTerminateOnFirstIntersection is set, the first test that succeeds returns true.
   */
  @Override
  public boolean relateAndCollect(ILcdShape aShape1, ILcdShape aShape2, PointBuffer aCollector, boolean aTerminateOnFirstIntersection) {
    if (!GeometryRelator.boundsInteract(aShape1, aShape2)) {
      return false;
    }
    ILcdArcBand primary = (ILcdArcBand) aShape1;
    ILcdShape circle = aShape2;
    Ellipse2D2 bufferShape = ShapeGeodesyUtil.getBufferBaseShape(aShape2, getEllipsoid());
    if (!ShapeGeodesyUtil.hasBufferWidth(aShape2)) {
      boolean b = lineHelper.relateAndCollect(bufferShape, primary, aCollector, aTerminateOnFirstIntersection);
      return b;
    }

    double azimuth = 90 - primary.getStartAngle();
    //Point corners
    getEllipsoid().pointAtDistance(primary.getCenter(), primary.getMinRadius(), azimuth, upperStart);
    getEllipsoid().pointAtDistance(primary.getCenter(), primary.getMaxRadius(), azimuth, upperEnd);
    // upperStart and upperEnd are reused for the far edge below, so the start edge must be fully
    // processed before they are overwritten.
    if (sectorHelper.collectCrossings(upperStart, upperEnd, false, circle, getEllipsoid(), getMaxStep(), getTolerance(), aCollector, aTerminateOnFirstIntersection)) {
      if (aTerminateOnFirstIntersection) {
        return true;
      }
    }
    //second edge
    azimuth = 90 - primary.getStartAngle() - primary.getArcAngle();
    getEllipsoid().pointAtDistance(primary.getCenter(), primary.getMinRadius(), azimuth, upperStart);
    getEllipsoid().pointAtDistance(primary.getCenter(), primary.getMaxRadius(), azimuth, upperEnd);
    if (sectorHelper.collectCrossings(upperStart, upperEnd, false, circle, getEllipsoid(), getMaxStep(), getTolerance(), aCollector, aTerminateOnFirstIntersection)) {
      if (aTerminateOnFirstIntersection) {
        return true;
      }
    }

    // The outer arc at the maximum radius is tested first, then the inner arc at the minimum
    // radius, each limited to the band's start and arc angles.
    if (arcHelper.intersectsArea(primary.getCenter(), primary.getMaxRadius(), primary.getMaxRadius(), 0, primary.getStartAngle(), primary.getArcAngle(), circle, aCollector, aTerminateOnFirstIntersection)) {
      if (aTerminateOnFirstIntersection) {
        return true;
      }
    }
    if (arcHelper.intersectsArea(primary.getCenter(), primary.getMinRadius(), primary.getMinRadius(), 0, primary.getStartAngle(), primary.getArcAngle(), circle, aCollector, aTerminateOnFirstIntersection)) {
      if (aTerminateOnFirstIntersection) {
        return true;
      }
    }
    // Without an early exit, the answer is whether any point was collected; with a null collector
    // the result here is false.
    return aCollector != null && aCollector.getPointCount() > 0;
  }

  //helper intersectors
  private EllipseAreaIntersector arcHelper;
  private ShapeProximity sectorHelper;
  private PolylineAreaRelation lineHelper;

  private GeodesicPoint scratch = new GeodesicPoint();
  /**
   * relate uses all four corner fields, while relateAndCollect uses only the upper pair for both
   * edges.
   */
  private GeodesicPoint upperStart = new GeodesicPoint(),
      upperEnd = new GeodesicPoint(),
      lowerStart = new GeodesicPoint(),
      lowerEnd = new GeodesicPoint();
}
