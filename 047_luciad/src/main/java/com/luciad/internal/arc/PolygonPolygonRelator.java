/*
 * Relates two shapes that may each carry a buffer width around a base line, and collects crossing
 * points of their buffer outlines. relate picks a route by which shapes are buffered. If neither
 * is buffered, PolylineRelation compares the base shapes. If only one is buffered,
 * PolylineDelegatingRelation receives the unbuffered base as its first argument. If both are
 * buffered, the inner base segments are compared directly and the first and last segments are
 * checked as separate segment buffers. The three helper relations are kept in step with this
 * relator's ellipsoid and radii by the overridden setters. relateAndCollect instead tests every
 * edge of each buffer polygon part against every edge of the other.
 */
package com.luciad.internal.arc;

import com.luciad.geodesy.Ellipsoid;
import com.luciad.geodesy.GeodesicIntersector;
import com.luciad.internal.geometry.PointBuffer;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.ILcdComplexPolygon;
import com.luciad.shape.Ellipse2D2;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.GeodesicPoint;
import com.luciad.shape.shape2D.GeodesicPolyline2;
import com.luciad.shape.shape2D.GeodesicPolyline3;

/**
 * Relator and intersector implementation for Polygon vs. Polygon.
 */
class PolygonPolygonRelator extends AbstractIntersector {

  private PolygonGeodesicRelation polygonGeodesicRelation;
  private PolylineDelegatingRelation polylineDelegating;
  private PolylineRelation polylineRelation;

  /**
   * Work points for the segment distance and intersection calls, reused by every call on this
   * instance.
   */
  private GeodesicPoint scratchA = new GeodesicPoint();
  private GeodesicPoint scratchB = new GeodesicPoint();

  public PolygonPolygonRelator(Ellipsoid aEllipsoid) {
    // The helpers are created before setEllipsoid, because the overridden setter forwards to all
    // three.
    polygonGeodesicRelation = new PolygonGeodesicRelation(aEllipsoid);
    polylineDelegating = new PolylineDelegatingRelation(aEllipsoid);
    polylineRelation = new PolylineRelation(aEllipsoid);
    setEllipsoid(aEllipsoid);
  }

  public PolygonPolygonRelator(Ellipsoid aEllipsoid, double aRadiusX, double aRadiusY) {
    polygonGeodesicRelation = new PolygonGeodesicRelation(aEllipsoid);
    polylineDelegating = new PolylineDelegatingRelation(aEllipsoid);
    polylineRelation = new PolylineRelation(aEllipsoid);
    setEllipsoid(aEllipsoid);
    setRadiusX(aRadiusX);
    setRadiusY(aRadiusY);
  }

  @Override
  public void setEllipsoid(Ellipsoid aEllipsoid) {
    super.setEllipsoid(aEllipsoid);
    polygonGeodesicRelation.setEllipsoid(aEllipsoid);
    polylineDelegating.setEllipsoid(aEllipsoid);
    polylineRelation.setEllipsoid(aEllipsoid);
  }

  @Override
  public void setRadiusY(double aRadiusY) {
    super.setRadiusY(aRadiusY);
    polygonGeodesicRelation.setRadiusY(aRadiusY);
    polylineDelegating.setRadiusY(aRadiusY);
    polylineRelation.setRadiusY(aRadiusY);
  }

  @Override
  public void setRadiusX(double aRadiusX) {
    super.setRadiusX(aRadiusX);
    polygonGeodesicRelation.setRadiusX(aRadiusX);
    polylineDelegating.setRadiusX(aRadiusX);
    polylineRelation.setRadiusX(aRadiusX);
  }

  @Override
  public boolean relate(ILcdShape aShapeA, ILcdShape aShapeB, int aMask) {
    if (!GeometryRelator.boundsInteract(aShapeA, aShapeB)) {
      return false;
    }

    ILcdShape polyA = aShapeA;
    ILcdShape polyB = aShapeB;

    Ellipse2D2 bufA = ShapeGeodesyUtil.getBufferBaseShape(polyA, getEllipsoid());
    Ellipse2D2 bufB = ShapeGeodesyUtil.getBufferBaseShape(polyB, getEllipsoid());

    // Rejects the pair when no segment bounds of A touch any segment bounds of B.
    if (!ShapeGeodesyUtil.anyBoundsInteract(ShapeGeodesyUtil.getSegmentBounds(polyA, getEllipsoid()),
                                            ShapeGeodesyUtil.getSegmentBounds(polyB, getEllipsoid()))) {
      return false;
    }

    // A shape's buffer width decides which of the three routes below is taken.
    boolean isCircularA = ShapeGeodesyUtil.hasBufferWidth(polyA);
    boolean isCircularB = ShapeGeodesyUtil.hasBufferWidth(polyB);

    if (!isCircularA && !isCircularB) {
      // Simplest case, where neither of the shapes has a buffer width
      return polylineRelation.relate(bufA, bufB, aMask);
    }

    if (!isCircularA) {
      // Only B is buffered, so A's base line is related to the full shape B with the mask
      // unchanged.
      return polylineDelegating.relate(bufA, aShapeB, aMask);
    }

    if (!isCircularB) {
      // Only A is buffered, so the roles swap. transposeRelation adjusts the mask so the answer
      // still describes A against B.
      return polylineDelegating.relate(bufB, aShapeA, transposeRelation(aMask));
    }

    double widthA = ShapeGeodesyUtil.getBufferWidth(polyA);
    double widthB = ShapeGeodesyUtil.getBufferWidth(polyB);
    // Two buffers reach each other when their base lines come within the sum of the widths. For
    // example, widths 50 and 30 mean base segments 80 or less apart interact.
    double width = widthA + widthB;

    int n = bufA.getPointCount();
    int m = bufB.getPointCount();

    // Both shapes have a buffer width: the inner base line segments are compared first, the
    // buffered first and last segments afterwards.
    // Masks: 1 = interacts, 17 = A contains B, 33 = A inside B, 65 = outlines intersect.
    switch (aMask) {
      case 1: {
        boolean overlapsBaseLines = false;
        int i = 1;
        // Only inner segments are compared: i runs from 1 to n-3. With n = 5 that covers segments
        // 1-2 and 2-3; segments 0-1 and 3-4 are left to the end-segment checks below. With n of 3
        // or fewer the loop does not run.
        while (!overlapsBaseLines && i < (n - 2)) {
          int j = 1;
          while (!overlapsBaseLines && j < (m - 2)) {
            // The loops exit as soon as one pair of segments is within the combined width.
            overlapsBaseLines = ShapeGeodesyUtil.getSegmentDistance(
                    bufA.getPoint(i),
                    bufA.getPoint(i + 1),
                    bufB.getPoint(j),
                    bufB.getPoint(j + 1),
                    getEllipsoid(),
                    scratchA,
                    scratchB) <= width;

            j++;
          }
          i++;
        }

        if (!overlapsBaseLines) {
          // The base lines are not within buffer distance, but the buffers around the first and
          // last segments might still interact.
          if (bufA.getPointCount() == 2 || bufB.getPointCount() == 2) {
            GeodesicPolyline2 buf = null;
            ILcdShape other = null;

            // A shape with only two base points is checked as a single buffered segment.
            if (bufA.getPointCount() == 2) {
              buf = ShapeGeodesyUtil.createSegmentBuffer(bufA.getPoint(0), bufA.getPoint(1), widthA,
                                                         getEllipsoid(), getRadiusX(), getRadiusY());
              other = aShapeB;
            } else if (bufB.getPointCount() == 2) {
              buf = ShapeGeodesyUtil.createSegmentBuffer(bufB.getPoint(0), bufB.getPoint(1), widthB,
                                                         getEllipsoid(), getRadiusX(), getRadiusY());
              other = aShapeA;
            }

            if (buf != null && other != null) {
              // Mask 1 relates the built segment buffer to the other shape as a whole.
              overlapsBaseLines = polygonGeodesicRelation.relate(buf, other, 1);
            }
          } else {
            GeodesicPolyline2 buf;

            // Checks the end segments in order, A first, A last, B first, B last, each as a buffer
            // of its own width, stopping at the first one that interacts.
            buf = ShapeGeodesyUtil.createSegmentBuffer(bufA.getPoint(0), bufA.getPoint(1), widthA,
                                                       getEllipsoid(), getRadiusX(), getRadiusY());
            overlapsBaseLines = polygonGeodesicRelation.relate(buf, aShapeB, 1);

            if (!overlapsBaseLines) {
              buf = ShapeGeodesyUtil.createSegmentBuffer(bufA.getPoint(n - 2), bufA.getPoint(n - 1),
                                                         widthA, getEllipsoid(),
                                                         getRadiusX(), getRadiusY());
              overlapsBaseLines = polygonGeodesicRelation.relate(buf, aShapeB, 1);
            }

            if (!overlapsBaseLines) {
              buf = ShapeGeodesyUtil.createSegmentBuffer(bufB.getPoint(0), bufB.getPoint(1), widthB,
                                                         getEllipsoid(), getRadiusX(), getRadiusY());
              overlapsBaseLines = polygonGeodesicRelation.relate(buf, aShapeA, 1);
            }

            if (!overlapsBaseLines) {
              buf = ShapeGeodesyUtil.createSegmentBuffer(bufB.getPoint(m - 2), bufB.getPoint(m - 1),
                                                         widthB, getEllipsoid(),
                                                         getRadiusX(), getRadiusY());
              overlapsBaseLines = polygonGeodesicRelation.relate(buf, aShapeA, 1);
            }
          }
        }

        return overlapsBaseLines;
      }
      case 17: {
        boolean allPointsWithin = true;
        int i1 = 0;
        // Every base point of B must be contained in A, using the configured radii, before the
        // outline check runs.
        while (allPointsWithin && i1 < m) {
          allPointsWithin = ShapeGeodesyUtil.containsPoint(bufB.getPoint(i1), aShapeA,
                                                           getEllipsoid(), getRadiusX(), getRadiusY(), scratchA);
          i1++;
        }

        return allPointsWithin && !relate(aShapeA, aShapeB, 65);
      }
      case 33:
        // A inside B is computed as B contains A by swapping the arguments.
        return relate(aShapeB, aShapeA, 17);
      case 65: {
        boolean overlapsBaseLines = false;
        int i = 1;
        while (!overlapsBaseLines && i < (n - 2)) {
          int j = 1;
          while (!overlapsBaseLines && j < (m - 2)) {
            // Unlike mask 1, this needs an actual geodesic crossing of the base segments, not just
            // closeness.
            overlapsBaseLines = GeodesicIntersector.segmentsIntersect(
                    getEllipsoid(),
                    bufA.getPoint(i),
                    bufA.getPoint(i + 1),
                    bufB.getPoint(j),
                    bufB.getPoint(j + 1));

            j++;
          }
          i++;
        }

        if (!overlapsBaseLines) {
          // No hard crossing of the base lines, but crossings might still happen near the ends of
          // the base lines.
          if (bufA.getPointCount() == 2 || bufB.getPointCount() == 2) {
            GeodesicPolyline2 buf = null;
            ILcdShape other = null;

            // A shape with only two base points is checked as a single buffered segment.
            if (bufA.getPointCount() == 2) {
              buf = ShapeGeodesyUtil.createSegmentBuffer(bufA.getPoint(0), bufA.getPoint(1), widthA,
                                                         getEllipsoid(), getRadiusX(), getRadiusY());
              other = aShapeB;
            } else if (bufB.getPointCount() == 2) {
              buf = ShapeGeodesyUtil.createSegmentBuffer(bufB.getPoint(0), bufB.getPoint(1), widthB,
                                                         getEllipsoid(), getRadiusX(), getRadiusY());
              other = aShapeA;
            }

            if (buf != null && other != null) {
              overlapsBaseLines = polygonGeodesicRelation.relate(buf, other, 65);
            }
          } else {
            GeodesicPolyline3 buf;

            // End buffers are built with the flag true for a first segment and false for a last
            // one, then related to the other shape with mask 65, in the same order as in mask 1.
            buf = ShapeGeodesyUtil.createSegmentEndBuffer(bufA.getPoint(0), bufA.getPoint(1), widthA,
                                                          getEllipsoid(), true, getRadiusX(), getRadiusY());
            overlapsBaseLines = polylineDelegating.relate(buf, aShapeB, 65);

            if (!overlapsBaseLines) {
              buf = ShapeGeodesyUtil.createSegmentEndBuffer(bufA.getPoint(n - 2), bufA.getPoint(n - 1),
                                                            widthA, getEllipsoid(), false,
                                                            getRadiusX(), getRadiusY());
              overlapsBaseLines = polylineDelegating.relate(buf, aShapeB, 65);
            }

            if (!overlapsBaseLines) {
              buf = ShapeGeodesyUtil.createSegmentEndBuffer(bufB.getPoint(0), bufB.getPoint(1), widthB,
                                                            getEllipsoid(), true, getRadiusX(), getRadiusY());
              overlapsBaseLines = polylineDelegating.relate(buf, aShapeA, 65);
            }

            if (!overlapsBaseLines) {
              buf = ShapeGeodesyUtil.createSegmentEndBuffer(bufB.getPoint(m - 2), bufB.getPoint(m - 1),
                                                            widthB, getEllipsoid(), false,
                                                            getRadiusX(), getRadiusY());
              overlapsBaseLines = polylineDelegating.relate(buf, aShapeA, 65);
            }
          }
        }

        return overlapsBaseLines;
      }
      default:
        return false;
    }
  }

  @Override
  public boolean relateAndCollect(ILcdShape aShapeA, ILcdShape aShapeB, PointBuffer aOutput, boolean aTest) {
    if (!GeometryRelator.boundsInteract(aShapeA, aShapeB)) {
      return false;
    }

    // Each shape becomes a complex polygon whose parts are compared pairwise.
    ILcdComplexPolygon pA = ShapeGeodesyUtil.toBufferPolygon(aShapeA, getEllipsoid());
    ILcdComplexPolygon pB = ShapeGeodesyUtil.toBufferPolygon(aShapeB, getEllipsoid());

    for (int i = 0; i < pA.getPolygonCount(); ++i) {
      ILcdPolygon arcA = pA.getPolygon(i);
      for (int j = 0; j < pB.getPolygonCount(); ++j) {
        ILcdPolygon arcB = pB.getPolygon(j);

        int nA = arcA.getPointCount();
        int nB = arcB.getPointCount();
        // Edges wrap around with modulo. For a four-point part, edge 3 runs from point 3 back to
        // point 0.
        for (int k = 0; k < nA; ++k) {
          for (int m = 0; m < nB; ++m) {
            // Each edge of one part is tested against each edge of the other part.
            if (aTest) {
              if (GeodesicIntersector.segmentsIntersect(getEllipsoid(), arcA.getPoint(k),
                                                        arcA.getPoint((k + 1) % nA), arcB.getPoint(m),
                                                        arcB.getPoint((m + 1) % nB))) {
                return true;
              }
            } else {
              // Only the Y radius is passed here. A nonzero count puts a point in scratchA; a
              // count of -1 also puts one in scratchB.
              int count = GeodesicIntersector.intersectSegments(arcA.getPoint(k), arcA.getPoint((k + 1) % nA),
                      arcB.getPoint(m), arcB.getPoint((m + 1) % nB),
                      getEllipsoid(), getRadiusY(), scratchA, scratchB);

              if (count != 0) {
                // addUniquePoint is used, so a crossing found again through a neighbouring edge is
                // not added twice.
                ShapeGeodesyUtil.addUniquePoint(scratchA, aOutput);
              }

              if (count == -1) {
                ShapeGeodesyUtil.addUniquePoint(scratchB, aOutput);
              }
            }
          }
        }
      }
    }

    // In collecting mode the result is whether any point was gathered. With a null buffer it is
    // false.
    return aOutput != null && aOutput.getPointCount() > 0;

  }


}
