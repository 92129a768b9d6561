/*
 * Builds buffer geometry around a base shape at a given width, either as separate outline pieces
 * (debugContour) or as one filled area (getBufferContour2D). The base shape is first cleaned of
 * repeated and straight seam points. collectSection then walks the point list and splits it into
 * sections. Each section's offset points are joined with the reversed base points to form a
 * polygon. Closed rings get one more polygon for the edge from the last point back to the first.
 * getBufferContour2D merges the pieces with the constructive geometry, while debugContour only
 * collects them; subclasses supply the factories, topology utilities and geometric primitives.
 */
package com.luciad.internal.util.geobuffer;

import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.internal.geometry2.ILinConstructiveGeometry;
import com.luciad.internal.geometry2.constructivegeometry.topologyutil.ILinTopologyUtil;
import com.luciad.internal.geometry2.constructivegeometry.topologyutil.TLinComplexPolygonTree;
import com.luciad.internal.geometry2.util.topology.ILinAdvancedBinaryTopologyUtil;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdCircle;
import com.luciad.shape.ILcdCircularArc;
import com.luciad.shape.ILcdCurve;
import com.luciad.shape.ILcdComplexPolygon;
import com.luciad.shape.ILcdGeoBuffer;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.ILcdPolyline;
import com.luciad.shape.ILcdPolypoint;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.ILcdShapeList;
import com.luciad.shape.TLcdComplexPolygon;
import com.luciad.shape.TLcdShapeList;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.ILcd2DEditablePointList;
import com.luciad.shape.shape2D.TLcd2DEditablePointList;
import com.luciad.util.TLcdConstant;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A helper class to create buffers. It can be used to get an outline of the buffer (contour) or
 * the total area of the buffer.
 */
public abstract class ALinGeoBufferHelper {

  static final int MAX_SEGMENT_COUNT = 64;
  static final int MAX_CORNER_STEPS = 4;
  static final double SAMPLING_TOLERANCE = 1e-2;
  /**
   * Values compared with the result of turn() as the "bad turn", meaning the side of a vertex
   * where the offset would fold back; turn() can also return 0 and 2, which only insideCornerPoint
   * and cornerPoints test for.
   */
  static final int LEFT = -1;
  static final int RIGHT = 1;
  /**
   * Tolerance used for point equality, for the straight-angle test in simplifyPoints, and as the
   * nudge added to a reversing corner arc.
   */
  static final double EPSILON = 1e-10;

  /**
   * @param aBuffer a buffer
   * @return the outline of the buffer
   */
  public ILcdShape debugContour(ILcdGeoBuffer aBuffer) {
    // Pieces are collected without any union, so they may overlap; a polyline yields left pieces,
    // then right pieces, then the optional caps.
    TLcdShapeList result = new TLcdShapeList();

    ILcdShape baseShape = aBuffer.getBaseShape();
    double width = aBuffer.getWidth();

    if (baseShape instanceof ILcdPoint) {
      ILcdPoint point = (ILcdPoint) baseShape;
      ILcdCircle circle = createCircle(point.cloneAs2DEditablePoint(), width);
      result.addShape(createPolygon(discretizeShape(circle)));
    } else if (baseShape instanceof ILcdPolyline) {
      ILcdPolyline polyline = (ILcdPolyline) baseShape;

      // Unlike bufferShape, repeated points are not removed first here.
      ILcdPointList pointList = simplifyPoints(polyline, false);
      ILcdShape contourLeft = offsetContour(pointList, width, true, false);
      ILcdShape contourRight = offsetContour(pointList, width, false, false);

      //import results
      if (contourLeft instanceof ILcdShapeList) {
        ILcdShapeList shapeList = (ILcdShapeList) contourLeft;
        for (int j = 0; j < shapeList.getShapeCount(); j++) {
          result.addShape(shapeList.getShape(j));
        }
      }
      if (contourRight instanceof ILcdShapeList) {
        ILcdShapeList shapeList = (ILcdShapeList) contourRight;
        for (int j = 0; j < shapeList.getShapeCount(); j++) {
          result.addShape(shapeList.getShape(j));
        }
      }

      // End cap style 1 adds a half-disc at each end, oriented by the first and last segment.
      if (polyline.getPointCount() > 1 && aBuffer.getEndCapStyle() == 1) {
        int pointcount = polyline.getPointCount();
        ILcdShape firstCap = roundCap(polyline.getPoint(1), polyline.getPoint(0), width);
        ILcdShape lastCap = roundCap(polyline.getPoint(pointcount - 2), polyline.getPoint(pointcount - 1), width);

        result.addShape(firstCap);
        result.addShape(lastCap);

      }
    } else if (baseShape instanceof ILcdPolygon) {
      ILcdPolygon polygon = (ILcdPolygon) baseShape;
      polygon = cleanup(polygon);

      // Orientation 0 selects the left side of the ring for offsetting; the polygon itself is
      // added first so the outline shows the base ring too.
      boolean leftSide = polygon.getOrientation() == 0;
      ILcdShape contour = offsetContour(polygon, width, leftSide, true);

      result.addShape(polygon);
      if (contour instanceof ILcdShapeList) {
        ILcdShapeList shapeList = (ILcdShapeList) contour;
        for (int j = 0; j < shapeList.getShapeCount(); j++) {
          result.addShape(shapeList.getShape(j));
        }
      }

    } else if (baseShape instanceof ILcdComplexPolygon) {
      ILcdComplexPolygon complexPolygon = (ILcdComplexPolygon) baseShape;
      result.addShape(complexPolygon);

      // The flags are indexed like the rings of the complex polygon.
      List<Boolean> innerPolygons = classifyInnerPolygons(complexPolygon, getAdvancedBinaryTopologyUtil());

      for (int i = 0; i < complexPolygon.getPolygonCount(); i++) {

        ILcdPolygon polygon = cleanup(complexPolygon.getPolygon(i));
        boolean inner = innerPolygons.get(i);
        boolean cw = polygon.getOrientation() == 0;
        // The side flips when a ring is inner or has orientation other than 0, but not both. For
        // example, inner=false with orientation 0 gives left, and inner=true with orientation 0
        // gives right.
        boolean leftSide = inner != cw;
        ILcdShape contour = offsetContour(polygon, width, leftSide, true);

        //import result
        if (contour instanceof ILcdShapeList) {
          ILcdShapeList shapeList = (ILcdShapeList) contour;
          for (int j = 0; j < shapeList.getShapeCount(); j++) {
            result.addShape(shapeList.getShape(j));
          }
        }
      }

    }
    return result;
  }

  /**
   * Returns a shape list holding one polygon per section, plus a closing polygon when aClosed is
   * set; an empty point list gives an empty list.
   */
  private ILcdShape offsetContour(ILcdPointList aPointList, double aOffset, boolean aLeftSide, boolean aClosed) {
    TLcdShapeList result = new TLcdShapeList();

    int lastIndex = aPointList.getPointCount() - 1;
    int currentIndex = 0;
    // Each pass ends with currentIndex moved to nextIndex, and collectSection always handles at
    // least one segment, so nextIndex exceeds currentIndex and the loop ends.
    while (currentIndex < lastIndex) {

      TLcd2DEditablePointList sectionPoints = new TLcd2DEditablePointList();
      int nextIndex = collectSection(aPointList, currentIndex, aOffset, aLeftSide, sectionPoints);
      // Appending the base points from nextIndex back to currentIndex closes the section between
      // its offset side and the base line.
      for (int i = nextIndex; i >= currentIndex; i--) {
        sectionPoints.insert2DPoint(sectionPoints.getPointCount(), aPointList.getPoint(i).cloneAs2DEditablePoint());
      }

      ILcdPolygon polygon = cleanup(createPolygon(sectionPoints));

      // Sections that collapse to one point or none after cleanup are dropped.
      if (polygon.getPointCount() > 1) {
        result.addShape(polygon);
      }

      currentIndex = nextIndex;
    }

    // Covers the edge from the last point back to the first, which collectSection never visits. It
    // needs at least three points, because it reads indexes lastIndex - 1 and 1; cleanup returns
    // an empty list for fewer.
    if (aClosed && aPointList.getPointCount() > 0) {

      ILcdPoint firstPoint = aPointList.getPoint(0);
      ILcdPoint lastPoint = aPointList.getPoint(lastIndex);
      int badTurn = aLeftSide ? LEFT : RIGHT;

      // A corner arc is added at the last and first vertices unless the ring turns the bad way
      // there, matching how collectSection treats interior vertices.
      ILcd2DEditablePointList lastCorner = turn(aPointList.getPoint(lastIndex - 1), lastPoint, firstPoint) == badTurn ? new TLcd2DEditablePointList() : cornerPoints(aPointList.getPoint(lastIndex - 1), lastPoint, firstPoint, aLeftSide, aOffset);
      ILcd2DEditablePointList firstCorner = turn(lastPoint, firstPoint, aPointList.getPoint(1)) == badTurn ? new TLcd2DEditablePointList() : cornerPoints(lastPoint, firstPoint, aPointList.getPoint(1), aLeftSide, aOffset);
      // Unlike unionOffsetContour, the closing edge is offset plainly here, without pulling its
      // ends to inside corner points.
      ILcd2DEditablePointList offsetPoints = aLeftSide ? offsetPointsLeft(lastPoint, firstPoint, aOffset) : offsetPointsRight(lastPoint, firstPoint, aOffset);

      TLcd2DEditablePointList segmentPoints = new TLcd2DEditablePointList();
      for (int i = 0; i < lastCorner.getPointCount(); i++) {
        segmentPoints.insert2DPoint(segmentPoints.getPointCount(), lastCorner.getPoint(i).cloneAs2DEditablePoint());
      }
      for (int i = 0; i < offsetPoints.getPointCount(); i++) {
        segmentPoints.insert2DPoint(segmentPoints.getPointCount(), offsetPoints.getPoint(i).cloneAs2DEditablePoint());
      }
      for (int i = 0; i < firstCorner.getPointCount(); i++) {
        segmentPoints.insert2DPoint(segmentPoints.getPointCount(), firstCorner.getPoint(i).cloneAs2DEditablePoint());
      }
      // Ending with the first and then the last base point closes the piece back along the base
      // edge.
      segmentPoints.insert2DPoint(segmentPoints.getPointCount(), firstPoint.cloneAs2DEditablePoint());
      segmentPoints.insert2DPoint(segmentPoints.getPointCount(), lastPoint.cloneAs2DEditablePoint());
      ILcdPolygon polygon = cleanup(createPolygon(segmentPoints));

      result.addShape(polygon);

    }
    return result;
  }

  /**
   * Removes repeated points, including a closing point equal to the first, and then trims straight
   * points at the seam; rings left with fewer than three points come back empty.
   */
  public ILcdPolygon cleanup(ILcdPolygon aPolygon) {
    return createPolygon(simplifyPoints(removeDuplicatePoints(aPolygon, true), true));
  }

  /**
   * Every ring is cleaned and kept at its index, even when cleaning leaves it empty.
   */
  public ILcdComplexPolygon cleanup(ILcdComplexPolygon aComplexPolygon) {
    TLcdComplexPolygon complexPolygon = new TLcdComplexPolygon();
    for (int i = 0; i < aComplexPolygon.getPolygonCount(); i++) {
      complexPolygon.addPolygon(cleanup(aComplexPolygon.getPolygon(i)));
    }
    return complexPolygon;
  }

  /**
   * Only repeated points are dropped here; straight points are kept and short rings are not
   * emptied, unlike cleanup.
   */
  private ILcdComplexPolygon rebuildComplexPolygon(ILcdComplexPolygon aComplexPolygon) {
    TLcdComplexPolygon complexPolygon = new TLcdComplexPolygon();
    for (int i = 0; i < aComplexPolygon.getPolygonCount(); i++) {
      complexPolygon.addPolygon(createPolygon(removeDuplicatePoints(aComplexPolygon.getPolygon(i), true)));
    }
    return complexPolygon;
  }

  /**
   * @param aBuffer a buffer
   * @return the 'total' area of the buffer: the contour filled for the enclosed surface.
   */
  public ILcdComplexPolygon getBufferContour2D(ILcdGeoBuffer aBuffer) {
    ILcdShape baseShape = aBuffer.getBaseShape();
    double width = aBuffer.getWidth();
    // The merged buffer may be a polygon, complex polygon or shape list; toComplexPolygon flattens
    // it into rings.
    ILcdShape result = bufferShape(baseShape, width, aBuffer.getEndCapStyle());
    return rebuildComplexPolygon(toComplexPolygon(result));
  }

  /**
   * Dispatches on the first matching shape interface, so the order of the instanceof checks
   * decides how a shape that implements several is buffered. Unmatched shapes give an empty shape
   * list.
   */
  private ILcdShape bufferShape(ILcdShape aShape, double aOffset, int aEndCapStyle) {

    ILinConstructiveGeometry cg = getConstructiveGeometry();

    ILcdShape result = new TLcdShapeList();

    if (aShape instanceof ILcdPoint) {
      ILcdPoint point = (ILcdPoint) aShape;
      ILcdCircle circle = createCircle(point.cloneAs2DEditablePoint(), aOffset);
      result = createPolygon(discretizeShape(circle));

    } else if (aShape instanceof ILcdPolyline) {
      // For the open case, simplifyPoints copies the list and always appends the last point. A
      // polyline of one distinct point therefore becomes two equal points, for example [A, A, A]
      // becomes [A] and then [A, A].
      ILcdPointList pointList = simplifyPoints(removeDuplicatePoints(((ILcdPolyline) aShape), false), false);

      ILcdShape contourLeft = unionOffsetContour(pointList, aOffset, true, false);
      ILcdShape contourRight = unionOffsetContour(pointList, aOffset, false, false);
      result = cg.union(contourLeft, contourRight);

      int pointcount = pointList.getPointCount();
      if (pointcount > 1 && aEndCapStyle == 1) {
        // That degenerate two-point line, with round caps, is replaced by a full circle of radius
        // aOffset around the point.
        if (pointcount == 2 && pointsEqual(pointList.getPoint(0), pointList.getPoint(1))) {
          ILcdCircle circle = createCircle(pointList.getPoint(0), aOffset);
          result = createPolygon(discretizeCircle(circle));
        } else {
          ILcdShape firstCap = roundCap(pointList.getPoint(1), pointList.getPoint(0), aOffset);
          ILcdShape lastCap = roundCap(pointList.getPoint(pointcount - 2), pointList.getPoint(pointcount - 1), aOffset);
          result = cg.union(result, firstCap, lastCap);
        }
      }

    } else if (aShape instanceof ILcdPolygon) {
      ILcdPolygon polygon = (ILcdPolygon) aShape;
      polygon = cleanup(polygon);

      // An empty polygon skips getOrientation and takes the left side.
      boolean leftSide = polygon.getPointCount() <= 0 || polygon.getOrientation() == 0;
      ILcdShape contour = unionOffsetContour(polygon, aOffset, leftSide, true);
      // The union with the polygon itself fills the interior, so the result is an area rather than
      // a ring.
      result = cg.union(polygon, contour);

    } else if (aShape instanceof ILcdComplexPolygon) {
      ILcdComplexPolygon complexPolygon = (ILcdComplexPolygon) aShape;
      complexPolygon = cleanup(complexPolygon);
      // Starting from the cleaned complex polygon keeps its rings, and their holes, in the union.
      result = complexPolygon;

      List<Boolean> innerPolygons = classifyInnerPolygons(complexPolygon, getAdvancedBinaryTopologyUtil());
      for (int i = 0; i < complexPolygon.getPolygonCount(); i++) {

        ILcdPolygon polygon = complexPolygon.getPolygon(i);
        boolean inner = innerPolygons.get(i);
        boolean cw = polygon.getOrientation() == 0;
        boolean leftSide = inner != cw;
        ILcdShape contour = unionOffsetContour(polygon, aOffset, leftSide, true);
        result = cg.union(result, contour);
      }

    } else if (aShape instanceof ILcdPolypoint) {
      ILcdPolypoint polypoint = (ILcdPolypoint) aShape;

      // Each point is buffered as a circle and merged in turn, starting from an empty shape list.
      for (int i = 0; i < polypoint.getPointCount(); i++) {
        ILcdPoint point = polypoint.getPoint(i);
        ILcdShape contour = bufferShape(point, aOffset, aEndCapStyle);
        result = cg.union(result, contour);
      }

    } else if (aShape instanceof ILcdShapeList) {
      ILcdShapeList shapeList = (ILcdShapeList) aShape;
      // The list itself seeds the union, so its member shapes stay part of the result beside their
      // buffers.
      result = shapeList;
      for (int i = 0; i < shapeList.getShapeCount(); i++) {
        ILcdShape shape = shapeList.getShape(i);
        ILcdShape contour = bufferShape(shape, aOffset, aEndCapStyle);
        result = cg.union(result, contour);
      }

    } else if (aShape instanceof ILcdCircle || aShape instanceof ILcdCircularArc) {
      // Circles and arcs are sampled and then buffered as closed polygons; an arc's polygon closes
      // straight between its end points.
      ILcdPolygon polygon = createPolygon(discretizeShape(aShape));
      result = bufferShape(polygon, aOffset, aEndCapStyle);
    }

    return result;
  }

  /**
   * Same sectioning as offsetContour, but each piece is merged into a running union instead of
   * being listed.
   */
  private ILcdShape unionOffsetContour(ILcdPointList aPointList, double aOffset, boolean aLeftSide, boolean aClosed) {

    ILinConstructiveGeometry cg = getConstructiveGeometry();
    ILcdShape result = new TLcdShapeList();

    int lastIndex = aPointList.getPointCount() - 1;
    int currentIndex = 0;
    while (currentIndex < lastIndex) {

      TLcd2DEditablePointList sectionPoints = new TLcd2DEditablePointList();
      int nextIndex = collectSection(aPointList, currentIndex, aOffset, aLeftSide, sectionPoints);
      for (int i = nextIndex; i >= currentIndex; i--) {
        sectionPoints.insert2DPoint(
                sectionPoints.getPointCount(),
                aPointList.getPoint(i).cloneAs2DEditablePoint()
        );
      }

      ILcdPolygon polygon = cleanup(createPolygon(sectionPoints));
      if (polygon.getPointCount() > 1) {
        result = cg.union(result, polygon);
      }

      currentIndex = nextIndex;
    }

    if (aClosed && aPointList.getPointCount() > 0) {
      ILcdPoint firstPoint = aPointList.getPoint(0);
      ILcdPoint lastPoint = aPointList.getPoint(lastIndex);

      int badTurn = aLeftSide ? LEFT : RIGHT;

      ILcd2DEditablePointList lastCorner = turn(aPointList.getPoint(lastIndex - 1), lastPoint, firstPoint) == badTurn ? new TLcd2DEditablePointList() : cornerPoints(aPointList.getPoint(lastIndex - 1), lastPoint, firstPoint, aLeftSide, aOffset);
      ILcd2DEditablePointList firstCorner = turn(lastPoint, firstPoint, aPointList.getPoint(1)) == badTurn ? new TLcd2DEditablePointList() : cornerPoints(lastPoint, firstPoint, aPointList.getPoint(1), aLeftSide, aOffset);
      // Here the closing edge's ends are pulled in to inside corner points, if any, using the
      // neighbours lastIndex - 1 and 1.
      ILcd2DEditablePointList offsetPoints = segmentPoints(aPointList.getPoint(lastIndex - 1), lastPoint, firstPoint, aPointList.getPoint(1), aOffset, aLeftSide);

      TLcd2DEditablePointList segmentPoints = new TLcd2DEditablePointList();
      for (int i = 0; i < lastCorner.getPointCount(); i++) {
        segmentPoints.insert2DPoint(segmentPoints.getPointCount(), lastCorner.getPoint(i).cloneAs2DEditablePoint());
      }
      for (int i = 0; i < offsetPoints.getPointCount(); i++) {
        segmentPoints.insert2DPoint(segmentPoints.getPointCount(), offsetPoints.getPoint(i).cloneAs2DEditablePoint());
      }
      for (int i = 0; i < firstCorner.getPointCount(); i++) {
        segmentPoints.insert2DPoint(segmentPoints.getPointCount(), firstCorner.getPoint(i).cloneAs2DEditablePoint());
      }
      segmentPoints.insert2DPoint(segmentPoints.getPointCount(), firstPoint.cloneAs2DEditablePoint());
      segmentPoints.insert2DPoint(segmentPoints.getPointCount(), lastPoint.cloneAs2DEditablePoint());
      ILcdPolygon polygon = cleanup(createPolygon(segmentPoints));
      result = cg.union(result, polygon);
    }

    return result;
  }

  /**
   * Appends to aPointListSFCT the offset points of one section that starts at aStartIndex, and
   * returns the index where the section ends. The caller starts the next section there, so
   * sections share that vertex.
   */
  private int collectSection(ILcdPointList aPointList,
                             int aStartIndex, double aOffset, boolean aLeftSide,
                             TLcd2DEditablePointList aPointListSFCT) {

    int lastIndex = aPointList.getPointCount() - 1;

    // A start at or past the last point appends nothing and returns the start unchanged.
    if (aStartIndex >= lastIndex) {
      return aStartIndex;
    }

    int badTurn = aLeftSide ? LEFT : RIGHT;

    double totalAngle = 0;
    int currentIndex = aStartIndex;
    ILcd2DEditableBounds bounds = createBounds(aPointList.getPoint(aStartIndex));
    // The loop runs to lastIndex - 1, so when no stop rule fires it returns lastIndex.
    while (currentIndex <= lastIndex - 1) {
      ILcdPoint prev = currentIndex == aStartIndex ? null : aPointList.getPoint(currentIndex - 1);
      ILcdPoint cur = aPointList.getPoint(currentIndex);
      ILcdPoint next = aPointList.getPoint(currentIndex + 1);
      ILcdPoint nextnext = currentIndex >= lastIndex - 1 ? null : aPointList.getPoint(currentIndex + 2);

      bounds.setToIncludePoint2D(next);

      // The first segment of a section is always taken. The stop tests run only from the second
      // vertex on, and they are why each call makes progress.
      if (prev != null) {

        if (boundsTooLarge(bounds)) {
          return currentIndex;
        }

        double angle = angle(prev, cur, next);
        totalAngle += angle;
        // The signed vertex angles add up and the section stops once their magnitude reaches the
        // limit. For example, with the limit 180, angles of 100 and 90 give 190 and stop at the
        // second vertex.
        if (Math.abs(totalAngle) >= getAngleLimit()) {
          return currentIndex;
        }

        // A bad turn stops the section at cur, so the vertex that would fold the offset starts a
        // new section.
        if (turn(prev, cur, next) == badTurn) {
          return currentIndex;
        }
      }

      // prev and nextnext may be null at the ends, in which case segmentPoints keeps the plain
      // offset ends.
      ILcd2DEditablePointList segmentPoints = segmentPoints(prev, cur, next, nextnext, aOffset, aLeftSide);
      for (int i = 0; i < segmentPoints.getPointCount(); i++) {
        aPointListSFCT.insert2DPoint(aPointListSFCT.getPointCount(), segmentPoints.getPoint(i).cloneAs2DEditablePoint());
      }

      // The corner arc at next is added now, before next is checked. If the next pass stops for
      // bounds or angle, the arc is already in this section; a bad turn at next adds no arc.
      if (nextnext != null && turn(cur, next, nextnext) != badTurn) {
        ILcdPointList cornerPoints = cornerPoints(cur, next, nextnext, aLeftSide, aOffset);
        for (int i = 0; i < cornerPoints.getPointCount(); i++) {
          aPointListSFCT.insert2DPoint(aPointListSFCT.getPointCount(), cornerPoints.getPoint(i).cloneAs2DEditablePoint());
        }
      }

      currentIndex = currentIndex + 1;
    }

    return currentIndex;
  }

  /**
   * Compared in collectSection with the summed results of angle(), which are in degrees, as the
   * 180 test in simplifyPoints shows.
   */
  protected double getAngleLimit() {
    return 180;
  }

  /**
   * Called with the bounds of a section so far, from its second vertex on; returning true ends the
   * section at the current vertex.
   */
  protected boolean boundsTooLarge(ILcdBounds aBounds) {
    //Subclasses may override to limit the extent of a section
    return false;
  }

  protected abstract ILinConstructiveGeometry getConstructiveGeometry();

  protected abstract ILinTopologyUtil getTopologyUtil();

  protected abstract ILinAdvancedBinaryTopologyUtil getAdvancedBinaryTopologyUtil();

  protected abstract ILcd2DEditableBounds createBounds(ILcdPoint aSourcePoint);

  /**
   * Used for every piece and ring built here, so it decides the polygon type, and with it the
   * interpolation, of the output.
   */
  protected abstract ILcdPolygon createPolygon(ILcd2DEditablePointList aPointList2D);

  protected abstract ILcdCircle createCircle(ILcdPoint aCenter, double aRadius);

  /**
   * The angles are in degrees; discretizeCircularArc converts them to radians.
   */
  protected abstract ILcdCircularArc createCircularArc(ILcdPoint aCenter, double aRadius, double aStartAngle, double aArcAngle);

  protected ILcd2DEditablePointList offsetPointsLeft(ILcdPoint aStartPoint, ILcdPoint aEndPoint, double aOffset) {
    // Both offset points are moved the same distance along the segment direction turned by plus a
    // quarter turn; the right variant uses minus a quarter turn.
    return offsetPoints(aStartPoint, aEndPoint, aOffset, Math.PI / 2.0d);
  }

  protected ILcd2DEditablePointList offsetPointsRight(ILcdPoint aStartPoint, ILcdPoint aEndPoint, double aOffset) {
    return offsetPoints(aStartPoint, aEndPoint, aOffset, -Math.PI / 2.0d);
  }

  protected ILcd2DEditablePointList offsetPoints(ILcdPoint aStartPoint, ILcdPoint aEndPoint, double aOffset, double aAngle) {
    // azimuth2angle turns the clockwise-from-north azimuth into a counterclockwise-from-east
    // angle, to which the side rotation is then added.
    double azimuth = azimuth(aStartPoint, aEndPoint);
    double angle = azimuth2angle(azimuth) + aAngle;
    ILcdPoint startOffsetPoint = pointAtDistance(aStartPoint, aOffset, angle);
    ILcdPoint endOffsetPoint = pointAtDistance(aEndPoint, aOffset, angle);
    return new TLcd2DEditablePointList(new ILcd2DEditablePoint[]{
            startOffsetPoint.cloneAs2DEditablePoint(),
            endOffsetPoint.cloneAs2DEditablePoint()
    }, false);
  }


  protected ILcd2DEditablePointList offsetPointsLeft(ILcdPoint aStartPoint, ILcdPoint aEndPoint, ILcdPoint aStartOffset, ILcdPoint aEndOffset, double aOffset) {
    return offsetPoints(aStartPoint, aEndPoint, aStartOffset, aEndOffset, aOffset, Math.PI / 2.0d);
  }

  protected ILcd2DEditablePointList offsetPointsRight(ILcdPoint aStartPoint, ILcdPoint aEndPoint, ILcdPoint aStartOffset, ILcdPoint aEndOffset, double aOffset) {
    return offsetPoints(aStartPoint, aEndPoint, aStartOffset, aEndOffset, aOffset, -Math.PI / 2.0d);
  }

  /**
   * The two-point result is built from aStartOffset and aEndOffset only; segmentPoints calls this
   * through offsetPointsLeft or offsetPointsRight once it has picked the ends.
   */
  protected ILcd2DEditablePointList offsetPoints(ILcdPoint aStartPoint, ILcdPoint aEndPoint, ILcdPoint aStartOffset, ILcdPoint aEndOffset, double aOffset, double aAngle) {
    return new TLcd2DEditablePointList(new ILcd2DEditablePoint[]{
            aStartOffset.cloneAs2DEditablePoint(),
            aEndOffset.cloneAs2DEditablePoint()
    }, false);

  }

  /**
   * Returns the point where the offset lines of both segments at a vertex cross on the side the
   * path turns to, or null when the turn is 0 or 2 or the offset lines do not cross.
   */
  protected ILcdPoint insideCornerPoint(ILcdPoint aPreviousPoint, ILcdPoint aCurrentPoint, ILcdPoint aNextPoint, double aOffset) {

    int turn = turn(aPreviousPoint, aCurrentPoint, aNextPoint);
    if (turn != 0 && turn != 2) {

      boolean aLeftSide = turn == LEFT;
      ILcd2DEditablePointList prevOffsetPoints = aLeftSide ? offsetPointsLeft(aPreviousPoint, aCurrentPoint, aOffset) : offsetPointsRight(aPreviousPoint, aCurrentPoint, aOffset);
      // The second segment is offset from aNextPoint back to aCurrentPoint, so its direction is
      // reversed and the opposite side is used to land on the same side of the corner.
      ILcd2DEditablePointList nextOffsetPoints = aLeftSide ? offsetPointsRight(aNextPoint, aCurrentPoint, aOffset) : offsetPointsLeft(aNextPoint, aCurrentPoint, aOffset);

      int prevIdx = 0;
      // Looks for the first offset point within aOffset of the other segment; with two-point
      // lists, index 1 means the offset line enters that band between its two ends.
      while (prevIdx < prevOffsetPoints.getPointCount() && distance(aCurrentPoint, aNextPoint, prevOffsetPoints.getPoint(prevIdx)) > aOffset) {
        prevIdx++;
      }

      int nextIdx = 0;
      while (nextIdx < nextOffsetPoints.getPointCount() && distance(aCurrentPoint, aPreviousPoint, nextOffsetPoints.getPoint(nextIdx)) > aOffset) {
        nextIdx++;
      }

      // Both lines must start outside the band and end inside it before intersection is called on
      // the two offset segments.
      if (prevIdx != 0 && nextIdx != 0 && prevIdx < prevOffsetPoints.getPointCount() && nextIdx < nextOffsetPoints.getPointCount()) {
        //There is intersection
        //Get the lines for intersection
        ILcdPoint p1 = prevOffsetPoints.getPoint(prevIdx - 1);
        ILcdPoint p2 = prevOffsetPoints.getPoint(prevIdx);

        ILcdPoint p3 = nextOffsetPoints.getPoint(nextIdx - 1);
        ILcdPoint p4 = nextOffsetPoints.getPoint(nextIdx);

        return intersection(p1, p2, p3, p4);
      } else {
        return null;
      }
    } else {
      return null;
    }
  }

  /**
   * Offsets the segment aPoint1 to aPoint2 to the given side. Where a bad turn sits at either end,
   * that end is moved to the inside corner point. A null aPoint0 or aPoint3 means no neighbour,
   * and an end with no inside corner point keeps its plain offset point.
   */
  protected ILcd2DEditablePointList segmentPoints(ILcdPoint aPoint0, ILcdPoint aPoint1, ILcdPoint aPoint2, ILcdPoint aPoint3, double aOffset, boolean aLeftSide) {

    int badTurn = aLeftSide ? LEFT : RIGHT;
    boolean prevTurn = aPoint0 != null && turn(aPoint0, aPoint1, aPoint2) == badTurn;
    boolean nextTurn = aPoint3 != null && turn(aPoint1, aPoint2, aPoint3) == badTurn;

    ILcd2DEditablePointList defaultOffsetPoints = aLeftSide ? offsetPointsLeft(aPoint1, aPoint2, aOffset) : offsetPointsRight(aPoint1, aPoint2, aOffset);

    ILcdPoint startOffset = null;
    if (prevTurn) {
      startOffset = insideCornerPoint(aPoint0, aPoint1, aPoint2, aOffset);
    }
    if (startOffset == null) {
      startOffset = defaultOffsetPoints.getPoint(0);
    }

    ILcdPoint endOffset = null;
    if (nextTurn) {
      endOffset = insideCornerPoint(aPoint1, aPoint2, aPoint3, aOffset);
    }
    if (endOffset == null) {
      endOffset = defaultOffsetPoints.getPoint(defaultOffsetPoints.getPointCount() - 1);
    }

    return aLeftSide ? offsetPointsLeft(aPoint1, aPoint2, startOffset, endOffset, aOffset) : offsetPointsRight(aPoint1, aPoint2, startOffset, endOffset, aOffset);
  }

  protected ILcdPolygon roundCap(ILcdPoint aPreviousPoint, ILcdPoint aCurrentPoint, double aOffset) {
    // Converts the direction from the end point back to the previous one into degrees, then adds
    // 180 so it points past the end. If the previous point lies due west, the angle is 180 + 180 =
    // 360. The arc then runs from 270 over 180 degrees, covering the east side.
    double angle = TLcdConstant.RAD2DEG * azimuth2angle(azimuth(aCurrentPoint, aPreviousPoint)) + 180.0;
    ILcdCircularArc arc = createCircularArc(aCurrentPoint.cloneAs2DEditablePoint(), aOffset, angle - 90, 180);

    ILcd2DEditablePointList pointList = discretizeShape(arc);
    // Putting the end point first closes the arc points into a half-disc polygon.
    pointList.insert2DPoint(0, aCurrentPoint.getX(), aCurrentPoint.getY());

    return cleanup(createPolygon(pointList));
  }

  /**
   * Returns the sampled arc of radius aOffset around aCurrentPoint that joins the offset of the
   * incoming segment to that of the outgoing one; no corner gives an empty list.
   */
  protected ILcd2DEditablePointList cornerPoints(ILcdPoint aPreviousPoint, ILcdPoint aCurrentPoint, ILcdPoint aNextPoint, boolean aLeftSide, double aOffset) {

    int turn = turn(aPreviousPoint, aCurrentPoint, aNextPoint);
    boolean smallDelta = false;

    //if is 180° then go left or right side depending on the aLeftSide
    if (turn == 2) {
      // A reversal is handled as a turn to the side being offset, with smallDelta set so the arc
      // angle gets EPSILON added.
      turn = aLeftSide ? 1 : 0;
      smallDelta = true;
    }

    if (turn == 0) {
      return new TLcd2DEditablePointList();
    }

    boolean leftSide = turn == 1;

    // The arc starts perpendicular to the direction back to the previous point and ends
    // perpendicular to the direction to the next point; both are converted to degrees.
    double startAngle = TLcdConstant.RAD2DEG * (azimuth2angle(azimuth(aCurrentPoint, aPreviousPoint)) + (leftSide ? -Math.PI / 2.0 : Math.PI / 2.0));
    double endAngle = TLcdConstant.RAD2DEG * (azimuth2angle(azimuth(aCurrentPoint, aNextPoint)) + (leftSide ? Math.PI / 2.0 : -Math.PI / 2.0));
    // Normalizing keeps the sweep within the range that TLcdCartesian.normalizeAngle yields,
    // whatever the two angles' raw values.
    double totalAngle = TLcdCartesian.normalizeAngle(endAngle - startAngle + (smallDelta ? EPSILON : 0));

    ILcdCircularArc arc = createCircularArc(aCurrentPoint.cloneAs2DEditablePoint(), aOffset, startAngle, totalAngle);
    return discretizeShape(arc);

  }

  /**
   * Returns a code that is compared with LEFT and RIGHT, and in insideCornerPoint and cornerPoints
   * also with 0 and 2.
   */
  protected abstract int turn(ILcdPoint aFirstPoint, ILcdPoint aCurrentPoint, ILcdPoint aNextPoint);

  /**
   * Signed angle at aCurPoint in degrees; a straight run gives a magnitude of 180, as
   * simplifyPoints relies on.
   */
  protected abstract double angle(ILcdPoint aPrevPoint, ILcdPoint aCurPoint, ILcdPoint aNextPoint);

  /**
   * Takes an angle in radians measured counterclockwise from east, as produced by azimuth2angle
   * plus a side rotation.
   */
  protected abstract ILcdPoint pointAtDistance(ILcdPoint aSourcePoint, double aDistance, double aAngle);

  /**
   * Azimuth in radians, measured clockwise from north.
   *
   * @param aFirstPoint a first point
   * @param aSecondPoint a second point
   * @return the bearing from the <code>aFirstPoint</code> towards the <code>aSecondPoint</code>.
   */
  protected abstract double azimuth(ILcdPoint aFirstPoint, ILcdPoint aSecondPoint);

  /**
   * @return the distance between the two points.
   */
  protected abstract double distance(ILcdPoint aFirstPoint, ILcdPoint aSecondPoint);

  /**
   * @return the closest distance between a point and a line segment.
   */
  protected abstract double distance(ILcdPoint aLinePoint1, ILcdPoint aLinePoint2, ILcdPoint aPoint);

  /**
   * @return the intersect point of the line segments
   */
  protected abstract ILcdPoint intersection(ILcdPoint aLinePoint1, ILcdPoint aLinePoint2, ILcdPoint aLinePoint3, ILcdPoint aLinePoint4);

  /**
   * Discretizes an <code>ILcdCircularArc</code> or an <code>ILcdCircle</code> into a point list.
   * Returns null for other shapes.
   */
  public ILcd2DEditablePointList discretizeShape(ILcdShape aShape) {
    // Arcs are checked before circles, so a shape that is both is sampled as an arc.
    if (aShape instanceof ILcdCircularArc) {
      ILcdCircularArc arc = (ILcdCircularArc) aShape;
      return discretizeCircularArc(arc);
    } else if (aShape instanceof ILcdCircle) {
      ILcdCircle circle = (ILcdCircle) aShape;
      return discretizeCircle(circle);
    }
    return null;
  }

  protected ILcd2DEditablePointList discretizeCircularArc(ILcdCircularArc aArc) {
    // Arc angles are kept in degrees and sampled in radians.
    double startAngle = aArc.getStartAngle() * TLcdConstant.DEG2RAD;
    double arcAngle = aArc.getArcAngle() * TLcdConstant.DEG2RAD;

    return discretizeCircularArc(aArc.getCenter(), aArc.getRadius(), startAngle, arcAngle);
  }

  protected ILcd2DEditablePointList discretizeCircle(ILcdCircle aCircle) {
    // Sampling the full 2π returns the first point again at the end; the list must be nonempty for
    // the removal.
    ILcd2DEditablePointList points = discretizeCircularArc(aCircle.getCenter(), aCircle.getRadius(), 0, 2 * Math.PI);
    points.removePointAt(points.getPointCount() - 1); //Remove last point (which should be copy of first point)
    return points;
  }

  protected abstract ILcd2DEditablePointList discretizeCircularArc(ILcdPoint aCenter, double aRadius, double aStartAngle, double aArcAngle);

  /**
   * For closed lists, trims points that lie straight on the edge at the seam, at the end and then
   * at the start, and returns an empty list when fewer than three points remain. Straight points
   * inside the ring are kept. For open lists the points are copied and the last point is always
   * appended.
   */
  private ILcd2DEditablePointList simplifyPoints(ILcdPointList aPointList, boolean aClosed) {

    // The buffer polygons are geodesic (lon-lat helper) or linear (XY helper); the cartesian
    // topology util treats every segment as linear whatever interpolation it is given.
    ILinTopologyUtil topologyUtil = getTopologyUtil();

    TLcd2DEditablePointList pointList = new TLcd2DEditablePointList();
    if (aPointList.getPointCount() == 0) {
      return pointList;
    }

    pointList.insert2DPoint(0, aPointList.getPoint(0).cloneAs2DEditablePoint());

    int count = aPointList.getPointCount();
    // For open lists the loop leaves out the last point, which is appended in the else branch
    // below.
    for (int i = 1; i < (aClosed ? count : count - 1); i++) {
      ILcdPoint curPoint = aPointList.getPoint(i);
      pointList.insert2DPoint(pointList.getPointCount(), curPoint.cloneAs2DEditablePoint());
    }

    if (aClosed) {

      while (pointList.getPointCount() > 2) {

        int pointCount = pointList.getPointCount();

        ILcdPoint prevPoint = pointList.getPoint(pointList.getPointCount() - 2);
        ILcdPoint curPoint = pointList.getPoint(pointList.getPointCount() - 1);
        ILcdPoint nextPoint = pointList.getPoint(0);

        double angle = Math.abs(angle(prevPoint, curPoint, nextPoint));

        // Trailing points are removed while each lies on the straight edge from its predecessor to
        // the first point. For example, in [(0,0), (2,0), (2,2), (0,2), (0,1)], the point (0,1)
        // sits between (0,2) and (0,0) and is dropped.
        if (Math.abs(angle - 180) <= EPSILON && topologyUtil.isPointOnLineSegment(prevPoint, curPoint, nextPoint)) {
          pointList.removePointAt(pointCount - 1);
        } else {
          break;
        }
      }

      // Then leading points are removed while each lies straight between the current last point
      // and the second point.
      while (pointList.getPointCount() > 2) {

        ILcdPoint prevPoint = pointList.getPoint(pointList.getPointCount() - 1);
        ILcdPoint curPoint = pointList.getPoint(0);
        ILcdPoint nextPoint = pointList.getPoint(1);

        double angle = Math.abs(angle(prevPoint, curPoint, nextPoint));

        if ((Math.abs(angle - 180) <= EPSILON) && topologyUtil.isPointOnLineSegment(prevPoint, curPoint, nextPoint)) {
          pointList.removePointAt(0);
        } else {
          break;
        }
      }

      if (pointList.getPointCount() < 3) {
        return new TLcd2DEditablePointList();
      }
      return pointList;

    } else {
      pointList.insert2DPoint(pointList.getPointCount(), aPointList.getPoint(aPointList.getPointCount() - 1).cloneAs2DEditablePoint());

      return pointList;
    }

  }

  /**
   * Flattens nested shape lists recursively and collects every ring in order; shapes that are
   * neither polygons nor lists contribute nothing.
   */
  private static ILcdComplexPolygon toComplexPolygon(ILcdShape aShape) {

    if (aShape instanceof ILcdComplexPolygon) {
      return (ILcdComplexPolygon) aShape;
    } else if (aShape instanceof ILcdPolygon) {
      ILcdPolygon polygon = (ILcdPolygon) aShape;
      return new TLcdComplexPolygon(new ILcdPolygon[]{polygon});
    } else if (aShape instanceof ILcdShapeList) {
      TLcdComplexPolygon complexPolygon = new TLcdComplexPolygon();
      ILcdShapeList shapeList = (ILcdShapeList) aShape;
      for (int i = 0; i < shapeList.getShapeCount(); i++) {
        ILcdComplexPolygon cp = toComplexPolygon(shapeList.getShape(i));
        for (int j = 0; j < cp.getPolygonCount(); j++) {
          complexPolygon.addPolygon(cp.getPolygon(j));
        }
      }
      return complexPolygon;
    } else {
      return new TLcdComplexPolygon();
    }

  }

  private static List<Boolean> classifyInnerPolygons(ILcdComplexPolygon aComplexPolygon, ILinAdvancedBinaryTopologyUtil aTopologyUtil) {
    TLinComplexPolygonTree tree = new TLinComplexPolygonTree(aComplexPolygon, aTopologyUtil);
    // The list is sized to the ring count and defaults to false before the tree fills it, so its
    // indexes match the ring indexes.
    ArrayList<Boolean> result = new ArrayList<>(Collections.nCopies(aComplexPolygon.getPolygonCount(), false));
    tree.getResultInList(result);
    return result;
  }

  /**
   * Only consecutive repeats are dropped. When aClosed is set, a final point equal to the first is
   * also dropped, so [A, A, B, A] gives [A, B, A] and then [A, B].
   */
  private ILcd2DEditablePointList removeDuplicatePoints(ILcdPointList aPointList, boolean aClosed) {
    TLcd2DEditablePointList pointList = new TLcd2DEditablePointList();

    if (aPointList.getPointCount() == 0) {
      return pointList;
    }
    pointList.insert2DPoint(0, aPointList.getPoint(0).cloneAs2DEditablePoint());
    for (int i = 1; i < aPointList.getPointCount(); i++) {
      ILcdPoint point = aPointList.getPoint(i);
      if (!pointsEqual(pointList.getPoint(pointList.getPointCount() - 1), point)) {
        pointList.insert2DPoint(pointList.getPointCount(), point.cloneAs2DEditablePoint());
      }
    }
    if (aClosed && pointsEqual(pointList.getPoint(0), pointList.getPoint(pointList.getPointCount() - 1))) {
      pointList.removePointAt(pointList.getPointCount() - 1);
    }
    return pointList;
  }

  private boolean pointsEqual(ILcdPoint aPoint1, ILcdPoint aPoint2) {
    // Equality is a distance within EPSILON, in the units returned by the subclass's distance.
    return distance(aPoint1, aPoint2) <= EPSILON;
  }


  /**
   * Turns a clockwise-from-north azimuth into a counterclockwise-from-east angle, lifting negative
   * results by 2π. For example, north (0) gives π/2, east (π/2) gives 0, and west (3π/2) gives -π
   * and then π.
   */
  protected static double azimuth2angle(double aAzimuth) {
    double angle = Math.PI / 2.0 - aAzimuth;
    if (angle < 0) angle += 2 * Math.PI;
    return angle;
  }
}
