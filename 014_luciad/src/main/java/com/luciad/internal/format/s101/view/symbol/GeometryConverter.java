package com.luciad.internal.format.s101.view.symbol;

import com.luciad.geodesy.l;
import com.luciad.internal.format.s101.view.portrayal.instruction.geometry.Annulus;
import com.luciad.internal.format.s101.view.portrayal.instruction.geometry.Arc3Points;
import com.luciad.internal.format.s101.view.portrayal.instruction.geometry.ArcByRadius;
import com.luciad.internal.format.s101.view.portrayal.instruction.geometry.Geometry;
import com.luciad.internal.format.s101.view.portrayal.instruction.geometry.PathGeometry;
import com.luciad.internal.format.s101.view.portrayal.instruction.geometry.PointGeometry;
import com.luciad.internal.format.s101.view.portrayal.instruction.geometry.Polyline;
import com.luciad.internal.format.s101.view.portrayal.instruction.geometry.RayGeometry;
import com.luciad.internal.format.s101.view.portrayal.instruction.geometry.Segment;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.I;
import com.luciad.shape.L;
import com.luciad.shape.ad;
import com.luciad.shape.g;
import com.luciad.shape.m;
import com.luciad.shape.shape2D.F;
import com.luciad.shape.shape2D.J;
import com.luciad.shape.shape2D.O;
import com.luciad.shape.shape2D.Q;
import com.luciad.shape.shape2D.aQ;
import com.luciad.shape.shape2D.TLcdLonLatPoint;
import com.luciad.shape.shape2D.ag;
import com.luciad.shape.shape2D.ak;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.y;

/**
 * Static helpers that turn geographic portrayal geometries into shapes; not instantiable.
 */
public final class GeometryConverter {

  private GeometryConverter() {
  }

  /**
   * Transform the given geometry to a shape. The transformation is only supported for path geometries, point geometries and ray geometries.
   * A ray geometry results in a geographic ray with the given point as origin.
   *
   * @param aGeometry the geometry
   * @return the transformed shape
   */
  public static L toShape(Geometry aGeometry, L aPoint) {
    // Only geographic geometries are accepted here, the opposite of the check in PathIcon.
    if (!aGeometry.isGeographic()) {
      throw new IllegalArgumentException("geometry should be geographically reference");
    }
    if (aGeometry instanceof PathGeometry) {
      PathGeometry path = (PathGeometry) aGeometry;
      ad result = new ad();
      for (Segment segment : path.getSegments()) {
        result.f(segmentToShape(segment, aPoint));
      }
      // A path with exactly one segment returns that segment's shape unwrapped; an empty path
      // returns the empty list shape.
      return result.aB() == 1 ? result.ac(0) : result;
    } else if (aGeometry instanceof PointGeometry) {
      return pointToShape((PointGeometry) aGeometry, aPoint);
    } else if (aGeometry instanceof RayGeometry) {
      return rayToShape((RayGeometry) aGeometry, aPoint);
    } else {
      throw new IllegalArgumentException("Geometry should be either a path, point or ray (was: " + aGeometry + ')');
    }
  }

  /**
   * Dispatches on the segment kind; any other kind is rejected with an IllegalArgumentException.
   */
  private static L segmentToShape(Segment aSegment, L aPoint) {
    if (aSegment instanceof Annulus) {
      return annulusToShape((Annulus) aSegment, aPoint);
    } else if (aSegment instanceof Arc3Points) {
      return threePointArcToShape((Arc3Points) aSegment, aPoint);
    } else if (aSegment instanceof ArcByRadius) {
      return arcToShape((ArcByRadius) aSegment, aPoint);
    } else if (aSegment instanceof Polyline) {
      return polylineToShape((Polyline) aSegment, aPoint);
    } else {
      throw new IllegalArgumentException("Segment should be either an annulus, arc or polyline (was: " + aSegment + ')');
    }
  }

  private static g annulusToShape(Annulus aAnnulus, L aPoint) {
    ILcdPoint center = pointToShape(aAnnulus.getCenter(), aPoint);
    double outerRadius = aAnnulus.getOuterRadius();
    double innerRadius = aAnnulus.getInnerRadius();
    // Converts the start angle to the shape's angle convention and negates the sweep, e.g. start
    // 30, sweep 45 becomes 60 and -45.
    double end = 90 - aAnnulus.getStartAngle();
    double sweep = -aAnnulus.getSweepAngle();
    return new J(center, innerRadius, outerRadius, end, sweep);
  }

  private static m threePointArcToShape(Arc3Points aArc, L aPoint) {
    ILcdPoint p1 = pointToShape(aArc.getStartPoint(), aPoint);
    ILcdPoint p2 = pointToShape(aArc.getIntermediatePoint(), aPoint);
    ILcdPoint p3 = pointToShape(aArc.getEndPoint(), aPoint);
    return new O(p1, p2, p3, l.lLD);
  }

  private static com.luciad.shape.o arcToShape(ArcByRadius aArc, L aPoint) {
    ILcdPoint center = pointToShape(aArc.getCenter(), aPoint);
    double radius = aArc.getRadius();
    // Same angle conversion as the annulus: start 0 becomes 90, and the sweep is negated to
    // reverse direction.
    double start = 90 - aArc.getStartAngle();
    double end = -aArc.getSweepAngle();
    return new Q(center, radius, start, end, l.lLD);
  }

  private static I polylineToShape(Polyline aPolyline, L aPoint) {
    // The result type depends on whether the polyline itself is geographic.
    y result = aPolyline.isGeographic() ? new ag() : new aQ();
    for (PointGeometry point : aPolyline.getPoints()) {
      ILcdPoint delegate = pointToShape(point, aPoint);
      result.cL(delegate.getX(), delegate.getY());
    }
    return result;
  }

  /**
   * The ray starts at the focus point of aPoint, not at any coordinate of the ray geometry; the
   * end is the point at the ray's length and direction from there.
   */
  private static I rayToShape(RayGeometry aRay, L aPoint) {
    ILcd2DEditablePoint start = aPoint.getFocusPoint().cloneAs2DEditablePoint();
    ILcd2DEditablePoint end = start.cloneAs2DEditablePoint();
    l.lLD.b(start, aRay.getLength(), aRay.getDirection(), end);
    return new ak(new F(new ILcd2DEditablePoint[]{start, end}, false));
  }

  /**
   * aMapPoint is not used; the coordinates are copied as given.
   */
  private static ILcdPoint pointToShape(PointGeometry aPoint, L aMapPoint) {
    return new TLcdLonLatPoint(aPoint.getX(), aPoint.getY());
  }

}
