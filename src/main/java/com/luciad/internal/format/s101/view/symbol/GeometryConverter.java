/*
 * Converts symbol geometries whose isValid() is true into lon/lat shapes on the default ellipsoid.
 * toShape dispatches on the geometry kind. A path becomes one shape per segment, with
 * segmentToShape picking the converter for each segment kind. A point becomes a lon/lat point. A
 * ray becomes a two-point geodesic polyline that starts at the focus point of the passed shape.
 * Arc angles are rewritten as 90 minus the start with the sweep negated. For example, an angle of
 * 90 measured clockwise from north (east) becomes 0 measured counterclockwise from east.
 */
package com.luciad.internal.format.s101.view.symbol;

import com.luciad.geodesy.TLcdEllipsoid;
import com.luciad.internal.format.s101.view.geometry.Annulus;
import com.luciad.internal.format.s101.view.geometry.Arc3Points;
import com.luciad.internal.format.s101.view.geometry.ArcByRadius;
import com.luciad.internal.format.s101.view.geometry.Geometry;
import com.luciad.internal.format.s101.view.geometry.PathGeometry;
import com.luciad.internal.format.s101.view.geometry.PointGeometry;
import com.luciad.internal.format.s101.view.geometry.Polyline;
import com.luciad.internal.format.s101.view.geometry.RayGeometry;
import com.luciad.internal.format.s101.view.geometry.Segment;
import com.luciad.shape.ILcdArcBand;
import com.luciad.shape.ILcdCircularArc;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPolyline;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.TLcdShapeList;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.ILcd2DEditablePolyline;
import com.luciad.shape.shape2D.TLcd2DEditablePointList;
import com.luciad.shape.shape2D.TLcdLonLatArcBand;
import com.luciad.shape.shape2D.TLcdLonLatCircularArcBy3Points;
import com.luciad.shape.shape2D.TLcdLonLatCircularArcByCenterPoint;
import com.luciad.shape.shape2D.TLcdLonLatPoint;
import com.luciad.shape.shape2D.TLcdLonLatPolyline;
import com.luciad.shape.shape2D.TLcdXYPolyline;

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
  public static ILcdShape toShape(Geometry aGeometry, ILcdShape aPoint) {
    // Only geometries whose isValid() is true get past this check; PathIcon accepts exactly the
    // opposite set, so the two classes split work between geographic shapes and pixel drawing.
    if (!aGeometry.isValid()) {
      throw new IllegalArgumentException("geometry should be geographically reference");
    }
    if (aGeometry instanceof PathGeometry) {
      PathGeometry path = (PathGeometry) aGeometry;
      TLcdShapeList result = new TLcdShapeList();
      for (Segment segment : path.getSegments()) {
        result.addShape(segmentToShape(segment, aPoint));
      }
      // A single-segment path returns its one shape unwrapped; zero or several segments return the
      // shape list itself, which stays empty for a path without segments.
      return result.getShapeCount() == 1 ? result.getShape(0) : result;
    } else if (aGeometry instanceof PointGeometry) {
      return pointToShape((PointGeometry) aGeometry, aPoint);
    } else if (aGeometry instanceof RayGeometry) {
      return rayToShape((RayGeometry) aGeometry, aPoint);
    } else {
      throw new IllegalArgumentException("Geometry should be either a path, point or ray (was: " + aGeometry + ')');
    }
  }

  private static ILcdShape segmentToShape(Segment aSegment, ILcdShape aPoint) {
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

  private static ILcdArcBand annulusToShape(Annulus aAnnulus, ILcdShape aPoint) {
    ILcdPoint center = pointToShape(aAnnulus.getCenter(), aPoint);
    double outerRadius = aAnnulus.getOuterRadius();
    double innerRadius = aAnnulus.getInnerRadius();
    // The start is mirrored around 90 and the sweep negated to flip the rotation direction: start
    // 30 and sweep 45 become 60 and -45 before reaching the arc band with both radii.
    double end = 90 - aAnnulus.getStartAngle();
    double sweep = -aAnnulus.getAngularDistance();
    return new TLcdLonLatArcBand(center.getX(), center.getY(), innerRadius, outerRadius, end, sweep, TLcdEllipsoid.DEFAULT);
  }

  private static ILcdCircularArc threePointArcToShape(Arc3Points aArc, ILcdShape aPoint) {
    ILcdPoint p1 = pointToShape(aArc.getStartPoint(), aPoint);
    ILcdPoint p2 = pointToShape(aArc.getMedianPoint(), aPoint);
    ILcdPoint p3 = pointToShape(aArc.getEndPoint(), aPoint);
    return new TLcdLonLatCircularArcBy3Points(p1, p2, p3, TLcdEllipsoid.DEFAULT);
  }

  private static ILcdCircularArc arcToShape(ArcByRadius aArc, ILcdShape aPoint) {
    ILcdPoint center = pointToShape(aArc.getCenter(), aPoint);
    double radius = aArc.getRadius();
    // Same angle rewrite as for annuli: start 0 and sweep 90 become 90 and -90, an arc from north
    // turning towards east.
    double start = 90 - aArc.getStartAngle();
    double end = -aArc.getAngularDistance();
    return new TLcdLonLatCircularArcByCenterPoint(center, radius, start, end, TLcdEllipsoid.DEFAULT);
  }

  private static ILcdPolyline polylineToShape(Polyline aPolyline, ILcdShape aPoint) {
    // A polyline whose isValid() is true yields a lon/lat polyline, otherwise an XY one; each
    // point is appended at the current end, so point order is kept.
    ILcd2DEditablePolyline result = aPolyline.isValid() ? new TLcdLonLatPolyline() : new TLcdXYPolyline();
    for (PointGeometry point : aPolyline.getPoints()) {
      ILcdPoint delegate = pointToShape(point, aPoint);
      result.insert2DPoint(result.getPointCount(), delegate.getX(), delegate.getY());
    }
    return result;
  }

  private static ILcdPolyline rayToShape(RayGeometry aRay, ILcdShape aPoint) {
    // The ray's origin is a copy of the passed shape's focus point; end starts as a second copy
    // and is overwritten with the geodesic point at the ray's length along its direction on the
    // default ellipsoid.
    ILcd2DEditablePoint start = aPoint.getFocusPoint().cloneAs2DEditablePoint();
    ILcd2DEditablePoint end = start.cloneAs2DEditablePoint();
    TLcdEllipsoid.DEFAULT.geodesicPointSFCT(start, aRay.getLength(), aRay.getDirection(), end);
    return new TLcdLonLatPolyline(new TLcd2DEditablePointList(new ILcd2DEditablePoint[]{start, end}, false));
  }

  private static ILcdPoint pointToShape(PointGeometry aPoint, ILcdShape aMapPoint) {
    // Only the geometry's own x and y are used, as longitude and latitude.
    return new TLcdLonLatPoint(aPoint.getX(), aPoint.getY());
  }

}
