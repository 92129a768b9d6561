/*
 * Relates a curve to a buffer around a base shape and collects their crossing points. relate
 * filters by bounds and passes zero-width buffers to a PolylineRingRelation with the relation
 * reversed. Otherwise it combines endpoint containment with intersectsSegment, which splits the
 * curve's angular range into 90-degree bands and tests each one with crossesBand. crossesBand
 * compares containment at the band ends and, only when they agree, fills the shared bufferSearch
 * context and runs a golden-section search per base segment. The scratch points and bufferSearch
 * are fields reused across calls.
 */
package com.luciad.internal.arc;

import com.luciad.geodesy.Ellipsoid;
import com.luciad.internal.geometry.PointBuffer;
import com.luciad.shape.ILcdCurve;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdComplexPolygon;
import com.luciad.shape.Ellipse2D2;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.GeodesicPoint;

class BufferedLineIntersector extends AbstractIntersector {

  private GeodesicPoint scratchPoint1 = new GeodesicPoint();
  private GeodesicPoint scratchPoint2 = new GeodesicPoint();
  /**
   * Shared search state: crossesBand overwrites it on each call, and BufferSearchContext reads its
   * segmentLength back through this field.
   */
  BufferSearchContext bufferSearch = new BufferSearchContext(this);

  private PolylineRingRelation polylineIntersector;

  public BufferedLineIntersector(Ellipsoid aEllipsoid) {
    // The delegate has to exist before setEllipsoid, which the overriding setter forwards to it.
    polylineIntersector = new PolylineRingRelation(aEllipsoid);
    setEllipsoid(aEllipsoid);
  }

  public BufferedLineIntersector(Ellipsoid aEllipsoid, double aTolerance, double aMaxStep) {
    this(aEllipsoid);
    setTolerance(aTolerance);
    setMaxStep(aMaxStep);
  }

  @Override
  public void setEllipsoid(Ellipsoid aEllipsoid) {
    polylineIntersector.setEllipsoid(aEllipsoid);
    super.setEllipsoid(aEllipsoid);
  }

  @Override
  public void setMaxStep(double aMaxStep) {
    polylineIntersector.setMaxStep(aMaxStep);
    super.setMaxStep(aMaxStep);
  }

  @Override
  public void setTolerance(double aTolerance) {
    polylineIntersector.setTolerance(aTolerance);
    super.setTolerance(aTolerance);
  }

  private GeodesicPoint scratchPoint3 = new GeodesicPoint();
  private GeodesicPoint closestPoint = new GeodesicPoint();

  @Override
  public boolean relate(ILcdShape aLine, ILcdShape aBuffer, int aRelateFlag) {
    if (!GeometryRelator.boundsInteract(aLine, aBuffer)) {
      return false;
    }
    ILcdCurve line = (ILcdCurve) aLine;
    ILcdShape buffer = aBuffer;
    Ellipse2D2 bufferBaseShape = ShapeGeodesyUtil.getBufferBaseShape(aBuffer, getEllipsoid());
    ILcdBounds[] bufferBounds = ShapeGeodesyUtil.getSegmentBounds(buffer, getEllipsoid());
    if (!ShapeGeodesyUtil.boundInteractsAny(line.getBounds(), bufferBounds)) {
      return false;
    }
    if (!ShapeGeodesyUtil.hasBufferWidth(aBuffer)) {
      // Without a width the buffer is only its base shape, so the base shape is related to the
      // line, with the flag reversed because the operands are swapped.
      return polylineIntersector.relate(bufferBaseShape, aLine, reverseRelation(aRelateFlag));
    }
    switch (aRelateFlag) {
      case 1:
        // Either endpoint inside the buffer is enough; otherwise the curve has to cross the buffer
        // edge in some band.
        if (ShapeGeodesyUtil.containsPoint(line.getStartPoint(), buffer, getEllipsoid(), getTolerance(), getMaxStep(), closestPoint)) {
          return true;
        } else {
          if (ShapeGeodesyUtil.containsPoint(line.getEndPoint(), buffer, getEllipsoid(), getTolerance(), getMaxStep(), closestPoint)) {
            return true;
          } else {
            return intersectsSegment(line, buffer, getEllipsoid(), getTolerance(), getMaxStep());
          }
        }
      case 17:
        return false;
      case 33:
        // Both endpoints must be inside, and no band may show a crossing of the buffer edge.
        if (!ShapeGeodesyUtil.containsPoint(line.getStartPoint(), buffer, getEllipsoid(), getTolerance(), getMaxStep(), closestPoint)) {
          return false;
        }
        if (!ShapeGeodesyUtil.containsPoint(line.getEndPoint(), buffer, getEllipsoid(), getTolerance(), getMaxStep(), closestPoint)) {
          return false;
        }
        return !intersectsSegment(line, buffer, getEllipsoid(), getTolerance(), getMaxStep());
      case 65:
        // A null collector stores nothing, and the walk stops at the first polygon edge the line
        // crosses.
        return relateAndCollect(line, buffer, null, true);
      default:
        return false;
    }
  }

  @Override
  public boolean relateAndCollect(ILcdShape aLine, ILcdShape aBuffer, PointBuffer aBuffer2, boolean aStopAtFirst) {
    if (!GeometryRelator.boundsInteract(aLine, aBuffer)) {
      return false;
    }
    ILcdCurve line = (ILcdCurve) aLine;
    ILcdComplexPolygon polygon = ShapeGeodesyUtil.toBufferPolygon(aBuffer, getEllipsoid());
    for (int k = 0; k < polygon.getPolygonCount(); k++) {
      ILcdPolygon segment = polygon.getPolygon(k);
      int pointCount = segment.getPointCount();
      for (int i = 0; i < pointCount; i++) {
        if (GeodesicPathIntersector.intersectsShape(segment.getPoint(i), segment.getPoint((i + 1) % pointCount), line,
                                                    getEllipsoid(), getTolerance(), getMaxStep(),
                                                    scratchPoint1, scratchPoint2, aBuffer2, aStopAtFirst)) {
          if (aStopAtFirst) {
            return true;
          }
        }
      }
    }
    return aBuffer2 != null && aBuffer2.getPointCount() > 0;
  }

  /**
   * The curve is measured as an arc: its arc length becomes the start angle and its sweep the
   * range. The value returned by getArcDistanceTo, together with the point it writes into
   * scratchPoint1, serves as distance and origin for the band tests.
   */
  final boolean intersectsSegment(ILcdCurve aSegment, ILcdShape aProjectedSegmentBuffer, Ellipsoid aEllipsoid, double aTolerance, double aMaxStep) {
    double arcLength = ShapeGeodesyUtil.getArcLength(aSegment, getEllipsoid());
    double sweepAngle = ShapeGeodesyUtil.getArcSweepAngle(aSegment, getEllipsoid());
    double azimuth = ShapeGeodesyUtil.getArcDistanceTo(aSegment, getEllipsoid(), scratchPoint1);
    return intersectsLatitudeBands(scratchPoint1, azimuth, 0, arcLength, sweepAngle, aProjectedSegmentBuffer, aEllipsoid, aTolerance, aMaxStep);
  }

  final boolean intersectsLatitudeBands(ILcdPoint aStartPoint, double aAzimuth, double aBSAtP0, double aStartAngle, double aSweepAngle,
                                        ILcdShape aProjectedBuffer, Ellipsoid aEllipsoid, double aTolerance, double aMaxStep) {
    // A negative sweep is normalised so the range always runs upward; for example, start 100 with
    // sweep -30 gives 70 to 100.
    double startAngle = Math.min(aStartAngle, aStartAngle + aSweepAngle);
    double sweepAngle = Math.abs(aSweepAngle);
    double endAngle = startAngle + sweepAngle;
    // latBand is the index of the 90-degree band, counted from aBSAtP0, that holds startAngle. The
    // decrement turns truncation into floor for negative offsets; for example, -30 gives band -1
    // rather than 0.
    int latBand = (int) ((startAngle - aBSAtP0) / 90.0);
    if (startAngle - aBSAtP0 < 0) {
      latBand--;
    }
    double bandStart = Math.max(startAngle, aBSAtP0 + latBand * 90.0);
    double bandEnd;

    // Each pass moves to the next band boundary, clipped to endAngle, and tests that slice. For
    // example, range 70 to 200 with base 0 gives slices 70-90, 90-180 and 180-200; a zero sweep
    // tests nothing and returns false.
    while (bandStart < endAngle) {
      latBand++;
      bandEnd = Math.min(startAngle + sweepAngle, aBSAtP0 + latBand * 90.0);
      if (crossesBand(aStartPoint, aAzimuth, aBSAtP0, bandStart, bandEnd - bandStart, aProjectedBuffer, aEllipsoid, aTolerance, aMaxStep)) {
        return true;
      }
      bandStart = bandEnd;
    }
    return false;
  }

  /**
   * Returns true at once when the band's two ends differ in containment. If both ends are inside,
   * the flag is true and the band counts only if the smallest extremum over all segments is at
   * least zero. If both are outside, the band counts as soon as one segment's extremum is at or
   * below zero.
   */
  final boolean crossesBand(ILcdPoint aStartPoint, double aAzimuth, double aBSAtP0, double aStartAngle, double aSweepAngle,
                            ILcdShape aProjectedBuffer, Ellipsoid aEllipsoid, double aTolerance, double aMaxStep) {
    // Both band ends lie at distance aAzimuth from aStartPoint, at headings 90 minus the start and
    // 90 minus the end angle, and closestPoint is reused for each.
    aEllipsoid.geodesicPoint(aStartPoint, aAzimuth, 90.0 - aStartAngle, closestPoint);
    boolean containsStart = aProjectedBuffer.contains2D(closestPoint);
    aEllipsoid.geodesicPoint(aStartPoint, aAzimuth, 90.0 - aStartAngle - aSweepAngle, closestPoint);
    boolean containsEnd = aProjectedBuffer.contains2D(closestPoint);
    if (containsStart && !containsEnd || !containsStart && containsEnd) {
      return true;
    }

    boolean minimize = false;
    if (containsStart && containsEnd) {
      minimize = true;
    }

    // BufferSearchContext.eval and BufferDistanceFunction read these fields, so they must be set
    // before any search runs.
    bufferSearch.startPoint = aStartPoint;
    bufferSearch.azimuth = aAzimuth;
    bufferSearch.baseAngle = aBSAtP0;
    bufferSearch.startBearing = aStartAngle;
    bufferSearch.sweepAngle = aSweepAngle;
    bufferSearch.fWidth = ShapeGeodesyUtil.getBufferWidth(aProjectedBuffer);
    bufferSearch.ellipsoid = aEllipsoid;
    bufferSearch.scale = aTolerance;
    bufferSearch.minStep = aMaxStep;

    Ellipse2D2 bufferBaseShape = ShapeGeodesyUtil.getBufferBaseShape(aProjectedBuffer, aEllipsoid);
    boolean crossesBand = false;
    double minDist = Double.MAX_VALUE;
    // Each consecutive pair of base points forms one segment, and the first and last flags let the
    // distance function treat the open ends. With fewer than two points no search runs, so the
    // result is false when not minimising and true when minimising, since MAX_VALUE is at least
    // zero.
    for (int i = 0; !crossesBand && i < bufferBaseShape.getPointCount() - 1; i++) {
      bufferSearch.segmentStart = bufferBaseShape.getPoint(i);
      bufferSearch.segmentEnd = bufferBaseShape.getPoint(i + 1);
      // computeSegmentGeometry reads segmentStart and segmentEnd, so it has to run after they are
      // set.
      bufferSearch.computeSegmentGeometry();
      if (i == 0) {
        bufferSearch.isFirstSegment = true;
      } else {
        bufferSearch.isFirstSegment = false;
      }
      if (i == bufferBaseShape.getPointCount() - 2) {
        bufferSearch.isLastSegment = true;
      } else {
        bufferSearch.isLastSegment = false;
      }
      // The outer step is formRadius scaled by tolerance, floored at aMaxStep, then made a
      // fraction of formRadius when positive. For example, 2 times 0.5 times 180/pi is about 57.3,
      // times 0.1 gives 5.73, and dividing gives 0.1; the value is the same on every pass.
      double formRadius = aAzimuth * Math.abs(aSweepAngle) * 57.29577951308232;
      double max = Math.max(formRadius * aTolerance, aMaxStep);
      if (formRadius > 0) {
       max /= formRadius;
      }
      double dist = ShapeGeodesyUtil.findExtremumGolden(bufferSearch, 0, 1, max, minimize);
      if (!minimize) {
        crossesBand = dist <= 0;
      } else {
        if (i == 0) {
          minDist = dist;
        } else {
          minDist = Math.min(minDist, dist);
        }
      }
    }
    return minimize ? minDist >= 0 : crossesBand;
  }

}
