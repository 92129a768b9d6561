/*
 * Converts buffered lines and corridors into outline geometry, and copies buffered shapes.
 * toPolygon2D and toPolyline3D pass the axis, width and ellipsoid to buffer2D or buffer3D. Those
 * first drop consecutive duplicate axis points. They then sample two outline points per axis point
 * through BufferGeometry.computeBufferPoints, with the width turned into an angle. computeBuffer
 * instead builds one four-corner ring per axis segment, joins neighbouring rings at their corners
 * and unions them one after another in a single UnionEngine. copyShape rebuilds a buffered line or
 * corridor around a point-by-point copy of its axis.
 */
package com.luciad.internal.shape.shape2D;

import com.luciad.geodesy.BufferGeometry;
import com.luciad.geodesy.Ellipsoid;
import com.luciad.internal.geometry.UnionEngine;
import com.luciad.internal.util.GeodesicBuffer;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdComplexPolygon;
import com.luciad.shape.Ellipse2D2;
import com.luciad.shape.EmptyShape;
import com.luciad.shape.geodesic.PointSequence;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.geodesic.Corridor;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.geodesic.EditablePointList3D;
import com.luciad.shape.geodesic.GeodesicPoint3D;
import com.luciad.shape.geodesic.GeodesicPolyline;
import com.luciad.shape.geodesic.PointList;
import com.luciad.shape.shape2D.GeodesicBufferedLine;
import com.luciad.shape.shape2D.GeodesicPoint;
import com.luciad.shape.shape2D.GeodesicPolyline2;
import com.luciad.shape.shape2D.GeodesicPolyline3;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.MutablePointSequence2D;
import com.luciad.shape.shape2D.VertexList;
import com.luciad.util.Buffer3;

/**
 * Holds only static helpers and no fields, so its methods share no state and can be called in any
 * order.
 */
public class BufferShapes {
  /**
   * Only the axis, width and ellipsoid of the line feed the result.
   */
  public static GeodesicPolyline2 toPolygon2D(GeodesicBufferedLine coPolyline) {
    return buffer2D(coPolyline.getAxis(), coPolyline.getWidth(), coPolyline.getEllipsoid());
  }

  /**
   * Works like toPolygon2D but keeps heights, and returns null when the corridor axis has no
   * points, because buffer3D does.
   */
  public static PointList toPolyline3D(Corridor corridor) {
    return buffer3D(corridor.getAxis(), corridor.getWidth(), corridor.getEllipsoid());
  }

  /**
   * The result depends on how many points remain after duplicate removal. Two or more give an
   * outline of twice that many points, one gives a one-point polyline at that point with the width
   * ignored, and none gives an empty GeodesicPolyline2.
   */
  public static GeodesicPolyline2 buffer2D(PointSequence aEllipseShape1, double aBufferWidth, Ellipsoid aEllipsoid) {
    PointSequence lEllipseShape = removeDuplicatePoints(aEllipseShape1);
    if (lEllipseShape.getPointCount() > 1) {
      // An axis of 3 distinct points yields 6 outline points here.
      ILcd2DEditablePoint[] lEllipsePoints = sample2DPoints(lEllipseShape, aBufferWidth, aEllipsoid);
      VertexList lPointSequence2D = new VertexList(lEllipsePoints, false);
      return new GeodesicPolyline2(
          lPointSequence2D
      );
    } else if (lEllipseShape.getPointCount() == 1) {
      GeodesicPoint lDupPoint2D = new GeodesicPoint(lEllipseShape.getPoint(0));
      VertexList lPointSequence2D = new VertexList(
          new ILcd2DEditablePoint[]{lDupPoint2D}, false
      );
      return new GeodesicPolyline2(
          lPointSequence2D
      );
    } else {
      return new GeodesicPolyline2(
      );
    }
  }

  /**
   * Has the same three cases as buffer2D, but gives 3D points whose heights come from the axis,
   * and returns null rather than an empty shape when no points remain.
   */
  private static PointList buffer3D(PointSequence aEllipseShape1, double aBufferWidth, Ellipsoid aEllipsoid) {
    PointSequence lEllipseShape = removeDuplicatePoints(aEllipseShape1);
    if (lEllipseShape.getPointCount() > 1) {
      ILcd3DEditablePoint[] lEllipsePoints = sample3DPoints(lEllipseShape, aBufferWidth, aEllipsoid);
      // Sample i and its mirror length-1-i take the height of axis point i, so both sides of the
      // outline share the axis heights. With 3 axis points and 6 samples, samples 0 and 5 take z
      // of point 0, 1 and 4 of point 1, 2 and 3 of point 2. The heights are read from the axis
      // after duplicates are removed.
      for (int i = 0; i < lEllipsePoints.length / 2; i++) {
        lEllipsePoints[i].move3D(lEllipsePoints[i].getX(), lEllipsePoints[i].getY(), lEllipseShape.getPoint(i).getZ());
        lEllipsePoints[lEllipsePoints.length - i - 1].move3D(lEllipsePoints[lEllipsePoints.length - i - 1].getX(), lEllipsePoints[lEllipsePoints.length - i - 1].getY(), lEllipseShape.getPoint(i).getZ());
      }
      return new EditablePointList3D(
          lEllipsePoints, false
      );
    } else if (lEllipseShape.getPointCount() == 1) {
      GeodesicPoint3D lDupPoint2D = new GeodesicPoint3D(lEllipseShape.getPoint(0));
      return new EditablePointList3D(
          new ILcd3DEditablePoint[]{lDupPoint2D}, false
      );
    } else {
      return null;
    }
  }

  /**
   * Creates every sample object before the call, because computeBufferPoints is handed the array
   * rather than returning one. That same array is then the result, two entries per axis point.
   */
  private static ILcd2DEditablePoint[] sample2DPoints(PointSequence aEllipseShape, double aBufferWidth, Ellipsoid aEllipsoid) {
    GeodesicPoint[] lSamples = new GeodesicPoint[aEllipseShape.getPointCount() * 2];
    for (int i = 0; i < lSamples.length; i++) {
      lSamples[i] = new GeodesicPoint();
    }
    // Divides the width by getA() times pi/180, the arc length of one degree on a circle of that
    // radius. With getA() 6378137, one degree is about 111319.49, so a width of 1000 becomes about
    // 0.00898.
    double lBuffer = aBufferWidth / (aEllipsoid.getA() * 0.017453292519943295);
    BufferGeometry.computeBufferPoints(
        aEllipseShape, lBuffer, lSamples
    );
    return lSamples;
  }

  /**
   * Mirrors sample2DPoints with GeodesicPoint3D samples, whose heights buffer3D overwrites
   * afterwards.
   */
  private static ILcd3DEditablePoint[] sample3DPoints(PointSequence aEllipseShape, double aBufferWidth, Ellipsoid aEllipsoid) {
    GeodesicPoint3D[] lSamples = new GeodesicPoint3D[aEllipseShape.getPointCount() * 2];
    for (int i = 0; i < lSamples.length; i++) {
      lSamples[i] = new GeodesicPoint3D();
    }
    double lBuffer = aBufferWidth / (aEllipsoid.getA() * 0.017453292519943295);
    BufferGeometry.computeBufferPoints(
        aEllipseShape, lBuffer, lSamples
    );
    return lSamples;
  }

  /**
   * Returns the input itself when no two consecutive points are equal, and otherwise a new
   * VertexList that keeps one point of each run of equal neighbours.
   */
  private static PointSequence removeDuplicatePoints(PointSequence aShape) {
    int lRefPoints = aShape.getPointCount();
    // first see if we actually need to do anything
    for (int i = 1; i < aShape.getPointCount(); i++) {
      if (aShape.getPoint(i - 1).equals(aShape.getPoint(i))) {
        lRefPoints--;
      }
    }
    // An empty or single-point input also returns here, so getPoint(0) below is only reached with
    // at least two points.
    if (lRefPoints == aShape.getPointCount()) {
      return aShape;
    }
    VertexList lRefShape = new VertexList(
    );
    // The first point is always kept, and every kept point must be an ILcd2DEditablePoint or the
    // cast throws ClassCastException.
    lRefShape.insert2DPoint(lRefShape.getPointCount(), (ILcd2DEditablePoint) aShape.getPoint(0));
    for (int i = 1; i < aShape.getPointCount(); i++) {
      // Each point is compared with its predecessor in the input, not with the last kept point, so
      // a run of any length such as A,A,A collapses to a single A.
      if (!aShape.getPoint(i - 1).equals(aShape.getPoint(i))) {
        lRefShape.insert2DPoint(lRefShape.getPointCount(), (ILcd2DEditablePoint) aShape.getPoint(i));
      }
    }
    return lRefShape;
  }

  /**
   * Computes the buffer of a shape as a circle shape.
   *
   * @param aShape Shape for which to compute the buffer
   * @return a CircleShape instance representing the buffer
   * @throws java.lang.IllegalArgumentException if the given shape is of unsupported type
   */
  public static ILcdComplexPolygon computeBuffer(PointSequence aShape) {
    if (aShape instanceof GeodesicBufferedLine) {
      GeodesicBufferedLine coPolyline = (GeodesicBufferedLine) aShape;
      return computeRingBuffer(coPolyline.getAxis(), coPolyline.getWidth(), coPolyline.getEllipsoid());
    } else if (aShape instanceof Corridor) {
      Corridor corridor = (Corridor) aShape;
      return computeRingBuffer(corridor.getAxis(), corridor.getWidth(), corridor.getEllipsoid());
    } else if (aShape instanceof EllipsoidalSizedShape) {
      EllipsoidalSizedShape bufferedShape = (EllipsoidalSizedShape) aShape;
      return computeRingBuffer(bufferedShape, bufferedShape.getWidth(), bufferedShape.getEllipsoid());
    } else {
      throw new IllegalArgumentException("Unsupported buffer " + aShape);
    }
  }

  /**
   * Needs at least one segment, so fewer than 2 points gives an EmptyShape. Unlike buffer2D, no
   * duplicate points are removed first.
   */
  private static ILcdComplexPolygon computeRingBuffer(PointSequence aEllipseShape, double aBufferWidth, Ellipsoid aEllipsoid) {
    if (aEllipseShape.getPointCount() < 2) {
      return new EmptyShape();
    }

    // we sample the axis as small line segments
    // for each line segment, we compute its parallelogram buffer
    // the union of all those doughnuts is the buffer of the original input line

    ILcd2DEditablePoint[] lRing1 = new ILcd2DEditablePoint[]{new GeodesicPoint(),
                                                     new GeodesicPoint(),
                                                     new GeodesicPoint(),
                                                     new GeodesicPoint()};
    // Two reusable four-corner rings. lRing2 always holds the newest segment and lRing1 the
    // segment before it.
    ILcd2DEditablePoint[] lRing2 = new ILcd2DEditablePoint[]{new GeodesicPoint(),
                                                     new GeodesicPoint(),
                                                     new GeodesicPoint(),
                                                     new GeodesicPoint()};
    // One engine with tolerance 1e-8 serves every union of this call.
    UnionEngine engine = new UnionEngine(aEllipsoid, 1e-8);
    double lBufferAngle = aBufferWidth / (aEllipsoid.getA() * 0.017453292519943295);

    // The first segment is computed before the loop so that each iteration has a previous ring to
    // join to.
    BufferGeometry.computeSegmentBuffer(
        aEllipseShape.getPoint(0), aEllipseShape.getPoint(1), lBufferAngle, lRing2
    );

    ILcdShape aResult = null;
    // Segment i to i+1 is handled while the ring of segment i-1 is finished and unioned. With 3
    // axis points, the loop runs once for segment 1 to 2 and unions segment 0's ring, and the ring
    // of segment 1 is unioned after the loop. With 2 points, the loop does not run.
    for (int i = 1; i < aEllipseShape.getPointCount() - 1; i++) {
      // swap rings
      ILcd2DEditablePoint[] lTmpRing = lRing1;
      // The swap makes the newest ring the previous one and frees the older array to receive the
      // next segment.
      lRing1 = lRing2;
      lRing2 = lTmpRing;

      // compute new ring buffer
      BufferGeometry.computeSegmentBuffer(
          aEllipseShape.getPoint(i), aEllipseShape.getPoint(i + 1), lBufferAngle, lRing2
      );

      // Both rings are wrapped as shapes only for the bounds and containment tests below.
      GeodesicPolyline2 lRing1Shape = new GeodesicPolyline2(new VertexList(lRing1, false));
      GeodesicPolyline2 lRing2Shape = new GeodesicPolyline2(
          new VertexList(
              lRing2, false
          )
      );
      // Corner joining is skipped when the new ring is narrower or lower than 1e-8, where its
      // sides give no usable intersection.
      ILcdBounds lRing2Bounds = lRing2Shape.getBounds();
      // only merge the corners when the new ring is not degenerate
      if (lRing2Bounds.getWidth() >= 1e-8 && lRing2Bounds.getHeight() >= 1e-8) {
        // merge ring corners
        GeodesicPoint lMergedRing2Point = new GeodesicPoint();
        // Side 1 to 2 of each ring is tested against the other ring's side 1 to 2, and side 0 to 3
        // against side 0 to 3.
        boolean lCrossing1 = BufferGeometry.segmentsCross(
            lRing1[1], lRing1[2], lRing2[1], lRing2[2]
        );
        boolean lCrossing4 = BufferGeometry.segmentsCross(
            lRing1[0], lRing1[3], lRing2[0], lRing2[3]
        );
        boolean lRing1_2IsInRing2 = BufferGeometry.contains(
            lRing2Shape, lRing1[1]
        );
        boolean lRing1_1IsInRing2 = BufferGeometry.contains(
            lRing2Shape, lRing1[0]
        );
        boolean lRing2_2IsInRing1 = BufferGeometry.contains(
            lRing1Shape, lRing2[2]
        );
        boolean lRing2_3IsInRing1 = BufferGeometry.contains(
            lRing1Shape, lRing2[3]
        );
        // When those sides do not cross and neither end corner lies inside the other ring, both
        // rings' touching corners are moved to the intersection of their sides, so the two rings
        // share that corner.
        if (!lCrossing1 && !lRing1_2IsInRing2 && !lRing2_2IsInRing1) {
          BufferGeometry.computeIntersection(
              lRing1[1], lRing1[2], lRing2[1], lRing2[2], lMergedRing2Point
          );
          lRing1[2].move2D(lMergedRing2Point);
          // Moving lRing2's corner also changes the start of the ring that becomes lRing1 on the
          // next iteration.
          lRing2[1].move2D(lMergedRing2Point);
        }
        if (!lCrossing4 && !lRing1_1IsInRing2 && !lRing2_3IsInRing1) {
          BufferGeometry.computeIntersection(
              lRing1[0], lRing1[3], lRing2[0], lRing2[3], lMergedRing2Point
          );
          lRing1[3].move2D(lMergedRing2Point);
          lRing2[0].move2D(lMergedRing2Point);
        }
      }


      // By this point lRing1's start corners were joined in the previous iteration and its end
      // corners just now.
      GeodesicPolyline2 lDoughnutShapeI = new GeodesicPolyline2(
          new VertexList(
              lRing1, true
          )
      );

      // add the doughnut to the cumulative result
      aResult = unionShapes(engine, aResult, lDoughnutShapeI);
    }

    // The last segment's ring has only its start corners joined, since no segment follows it.
    GeodesicPolyline2 lDoughnutShapeN1 = new GeodesicPolyline2(
        new VertexList(lRing2, true)
    );
    // The accumulated union is finally turned into a polygon shape by
    // GeodesicBuffer.toPolygonShape.
    return GeodesicBuffer.toPolygonShape(unionShapes(
        engine, aResult, lDoughnutShapeN1
    ));
  }

  /**
   * Adds one ring to the running union. The first ring becomes the result as is.
   */
  private static ILcdShape unionShapes(UnionEngine aUnionEngine,
                                   ILcdShape aCumulativeResult,
                                   GeodesicPolyline2 aNewDoughnut) {
    if (aCumulativeResult == null) {
      return aNewDoughnut;
    }

    ILcdBounds lNew = aNewDoughnut.getBounds();
    // A ring thinner than 1e-8 in either direction is dropped instead of being unioned.
    if (lNew.getWidth() < 1e-8 || lNew.getHeight() < 1e-8) {
      return aCumulativeResult;
    }

    ILcdShape lMergedShape = aUnionEngine.union(new ILcdShape[]{aCumulativeResult, aNewDoughnut});
    // A null or Ellipse2D2 union result is discarded, and the previous union is kept.
    if (lMergedShape == null || lMergedShape instanceof Ellipse2D2) {
      // don't update the result in this case
      return aCumulativeResult;
    }

    return lMergedShape;
  }

  /**
   * Buffered lines and corridors get a new shape around a copied axis. Any other argument is cast
   * to Buffer3 and cloned, so a different type throws ClassCastException.
   */
  public static Object copyShape(Object aBufferedShape) {
    if (aBufferedShape instanceof GeodesicBufferedLine) {
      GeodesicBufferedLine coPolyline = (GeodesicBufferedLine) aBufferedShape;
      return new GeodesicBufferedLine(
          new GeodesicPolyline3(toEditable2D(coPolyline.getAxis())),
          coPolyline.getWidth(),
          coPolyline.getEllipsoid()
      );
    } else if (aBufferedShape instanceof Corridor) {
      Corridor corridor = (Corridor) aBufferedShape;
      // Unlike the buffered line, a corridor also carries its height into the copy.
      return new Corridor(
          new GeodesicPolyline(toEditable3D(corridor.getAxis())),
          corridor.getWidth(),
          corridor.getHeight(),
          corridor.getEllipsoid()
      );
    } else {
      return ((Buffer3) aBufferedShape).clone();
    }
  }

  /**
   * Builds a new point array from each axis point's cloneAs2DEditablePoint and wraps it in a
   * Polyline2DImpl.
   */
  private static MutablePointSequence2D toEditable2D(PointSequence aShape) {
    ILcd2DEditablePoint[] lPoints = new ILcd2DEditablePoint[aShape.getPointCount()];
    for (int i = 0; i < lPoints.length; i++) {
      lPoints[i] = aShape.getPoint(i).cloneAs2DEditablePoint();
    }
    return new Polyline2DImpl(
        lPoints
    );
  }

  /**
   * Works like toEditable2D with cloneAs3DEditablePoint and a Polyline3DImpl.
   */
  private static PointList toEditable3D(PointSequence aShape) {
    ILcd3DEditablePoint[] lPoints = new ILcd3DEditablePoint[aShape.getPointCount()];
    for (int i = 0; i < lPoints.length; i++) {
      lPoints[i] = aShape.getPoint(i).cloneAs3DEditablePoint();
    }
    return new Polyline3DImpl(
        lPoints
    );
  }
}
