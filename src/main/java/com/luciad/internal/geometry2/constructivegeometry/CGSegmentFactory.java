package com.luciad.internal.geometry2.constructivegeometry;

import com.luciad.internal.geometry2.constructivegeometry.topologyutil.ILinTopologyUtil;
import com.luciad.internal.geometry2.constructivegeometry.topologyutil.TLinComplexPolygonTree;
import com.luciad.shape.ILcdComplexPolygon;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.ILcdPolyline;
import com.luciad.shape.ILcdPolypoint;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.TLcdComplexPolygon;
import com.luciad.shape.TLcdShapeList;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.ILcd2DEditablePointList;
import com.luciad.shape.shape2D.TLcd2DEditablePointList;

import java.util.ArrayList;

/**
 * Factory class that can copy and create graph vertices from ILcdShapes and vice versa.
 */
class CGSegmentFactory {

  /**
   * Creates linked vertices for the points of the given point list.
   * @param aPointList a shape point list.
   * @param aShapeIndex the index to use for the vertices.
   * @param aClosedOverlapping indicates whether the start point and end point overlap.
   * @param aClosed indicate whether the given shape is a ring or not.
   *
   * @return the first vertex created or <code>null</code> if the first argument contains no points.
   */
  public static CGSegment createPolylineVertices(ILcdPointList aPointList, int aShapeIndex, boolean aClosedOverlapping, boolean aClosed) {
    CGSegment last = null;
    CGSegment first = null;
    CGSegment end = null;

    // Create vertices:
    for (int i = 0; i < aPointList.getPointCount(); i++) {
      CGSegment vertex = new CGSegment(aShapeIndex, aPointList.getPoint(i));
      vertex.setOn(true);
      // The second and third flags mark the interior side, as in createRingVertices; a polyline
      // has neither.
      vertex.setResult(true, false, false);
      if (i == 0) {
        first = vertex;
      }
      if (i == aPointList.getPointCount() - 1) {
        end = vertex;
      }
      if (last != null) {
        vertex.setPrevious(last);
        last.setNext(vertex);
      }
      last = vertex;
    }
    // Create ring if requested:
    if (first != null && end != null && first != end && (aClosedOverlapping || aClosed)) {
      // When the last point repeats the first, the ring closes from the second-to-last vertex, so
      // the duplicate stays out of it. For example, A,B,C,A gives the three-vertex ring A-B-C-A.
      if (aClosedOverlapping) {
        end = end.getPrevious();
      }
      end.setNext(first);
      first.setPrevious(end);
    }
    return first;
  }

  /**
   * Create a point list from a graph vertex.
   * @param aVertex the vertex to get the points / copy from.
   * @param aClosedOverlapping indicates whether the start point and end point overlap.
   * @param aTopologyUtil the specific topological functions to use
   *
   * @return the new point list.
   */
  public static ILcd2DEditablePointList toPointList(CGSegment aVertex, boolean aClosedOverlapping, ILinTopologyUtil aTopologyUtil) {
    ArrayList< ILcd2DEditablePoint > points = new ArrayList<ILcd2DEditablePoint>();

    // Copy vertices:
    CGSegment current = aVertex;
    boolean initial = true;
    // The loop stops at the end of an open chain or on returning to the start of a ring; the
    // initial flag lets the start vertex pass once.
    while (current != null && (initial || current != aVertex)) {
      initial = false;
      points.add(aTopologyUtil.getNewEditablePoint(current.getPoint()));
      current = current.getNext();
    }

    // Add the first point last, so that the start point and end point overlap
    if (aClosedOverlapping && aVertex != null) {
      points.add(aTopologyUtil.getNewEditablePoint(aVertex.getPoint()));
    }
    ILcd2DEditablePoint[] array = points.toArray(new ILcd2DEditablePoint[points.size()]);
    return new TLcd2DEditablePointList(array, false);
  }

  private static void addPolyline(ILcdPolyline aPolyline, int aShapeIndex, ILinTopologyUtil aTopologyUtil, CGShape aCGShape) {
    ILcdPointList points = aPolyline;
    // A polyline whose ends coincide within tolerance is linked as a ring without the duplicate
    // end point.
    boolean closed = aTopologyUtil.pointsEqual(points.getPoint(0), points.getPoint(points.getPointCount() - 1));
    CGSegment result = createPolylineVertices(points, aShapeIndex, closed, false);
    if (result != null) {
      aCGShape.add(result);
    }
  }

  private static void addPolypoint(ILcdPolypoint aPolypoint, int aShapeIndex, ILinTopologyUtil aTopologyUtil, CGShape aCGShape ) {
    // Add points to target shape:
    for(int i = 0; i < aPolypoint.getPointCount(); i++) {
      // Points stay unlinked vertices, which toShape turns back into single points.
      aCGShape.add(new CGSegment(aShapeIndex, aTopologyUtil.getNewEditablePoint(aPolypoint.getPoint(i))));
    }
  }

  private static CGSegment createRingVertices(ILcdPolygon aPolygon, ILinTopologyUtil aTopologyUtil, int aShapeIndex, boolean aInsideLeft) {
    ILcdPointList points = aPolygon;
    // Fewer than three points cannot form a ring; callers skip the null result.
    if (points.getPointCount() < 3) {
      return null;
    }
    CGSegment lastVertex = null;
    CGSegment first = null;
    CGSegment last = null;
    for (int i = 0; i < points.getPointCount(); i++) {
      CGSegment vertex = new CGSegment(aShapeIndex, points.getPoint(i));
      vertex.setOn(true);
      if (aInsideLeft) {
        vertex.setResult(true, true, false);
      } else {
        vertex.setResult(true, false, true);
      }
      if (i == 0) {
        first = vertex;
      }
      if (i == points.getPointCount() - 1) {
        last = vertex;
      }
      if (lastVertex != null) {
        vertex.setPrevious(lastVertex);
        lastVertex.setNext(vertex);
      }
      lastVertex = vertex;
    }
    if (first != null && last != null) {
      last.setNext(first);
      first.setPrevious(last);
    }
    return first;
  }


  private static void markInnerPolygons(ILcdComplexPolygon aComplexPolygon, ArrayList<Boolean> aMarks, ILinTopologyUtil aTopologyUtil) {
    ArrayList<Integer> count = new ArrayList<Integer>();
    // The list is cleared and filled with one false per polygon, so addComplexPolygon can index it
    // for every polygon. The tree then receives the list to record which polygons are inner.
    aMarks.clear();
    for (int i = 0; i < aComplexPolygon.getPolygonCount(); i++) {
      aMarks.add(false);
      count.add(0);
    }
    TLinComplexPolygonTree tree = new TLinComplexPolygonTree(aComplexPolygon, aTopologyUtil.getAdvancedBinaryTopologyUtil());
    tree.getResultInList(aMarks);
  }

  private static void addPolygon(ILcdPolygon aPolygon, int aPolygonIndex, ILinTopologyUtil aTopologyUtil, CGShape aCGShape) {
    aCGShape.addShape(aPolygon);

    // The polygon orientation determines on which side the interior lies:
    // counterclockwise (orientation 1) => left side, else right side.
    boolean insideLeft = true;
    // Orientation is only queried with more than one point; otherwise the default left side
    // stands, and no ring is built below three points anyway.
    if (aPolygon.getPointCount() > 1) {
      insideLeft = aPolygon.getOrientation() == 1;
    }

    // Rings are singular complex polygons:
    CGSegment vertex = createRingVertices(aPolygon, aTopologyUtil, aPolygonIndex, insideLeft);
    if (vertex != null) {
      aCGShape.add(vertex);
    }
  }

  private static void addComplexPolygon(ILcdComplexPolygon aComplexPolygon, int aPolygonIndex, ILinTopologyUtil aTopologyUtil, CGShape aCGShape) {
    aCGShape.addShape(aComplexPolygon);

    // Handle polygons:
    // see 'addPolygon' for an explanation of these booleans
    // Here we test if the sub-polygons are "external" or "internal"; an inner polygon reverses the side:
    ArrayList<Boolean> inners = new ArrayList<Boolean>();
    markInnerPolygons(aComplexPolygon, inners, aTopologyUtil);
    for (int i = 0; i < aComplexPolygon.getPolygonCount(); i++) {
      boolean inner = inners.get(i);
      boolean ccw = aComplexPolygon.getPolygon(i).getOrientation() == 1;
      // An inner polygon flips the side: a counterclockwise hole has its interior on the right.
      boolean insideLeft = ccw != inner;

      CGSegment vertex = createRingVertices(aComplexPolygon.getPolygon(i), aTopologyUtil, aPolygonIndex, insideLeft);
      if (vertex != null) {
        aCGShape.add(vertex);
      }
    }
  }

  /**
   * Adds the contents of aShape to aCGShape.
   * This function checks what kind of ILcdShape aShape is, and adds it to aCGShape accordingly.
   *
   * @param aShape the shape to add to the graph
   * @param aShapeIndex the shape index (typically 0 or 1, indicating which shape this is in a binary operation)
   * @param aTopologyUtil the implementation of the CG algorithms
   * @param aCGShape the CGShape
   */
  public static void addShape(ILcdShape aShape, int aShapeIndex, ILinTopologyUtil aTopologyUtil, CGShape aCGShape) {
    if (aShape instanceof ILcdPolyline) {
      addPolyline((ILcdPolyline) aShape, aShapeIndex, aTopologyUtil, aCGShape);
    } else if (aShape instanceof ILcdPolygon) {
      addPolygon((ILcdPolygon) aShape, aShapeIndex, aTopologyUtil, aCGShape);
    } else if (aShape instanceof ILcdComplexPolygon) {
      addComplexPolygon((ILcdComplexPolygon) aShape, aShapeIndex, aTopologyUtil, aCGShape);
    } else if (aShape instanceof ILcdPoint) {
      aCGShape.add(new CGSegment(aShapeIndex, aTopologyUtil.getNewEditablePoint((ILcdPoint) aShape)));
    } else if (aShape instanceof ILcdPolypoint) {
      addPolypoint((ILcdPolypoint) aShape, aShapeIndex, aTopologyUtil, aCGShape);
    }
  }

  /**
   * Creates a shape from the vertices of the given CGShape.
   * The points are copied.
   *
   * @param aCGShape the graph to get the data from
   * @param aTopologyUtil the implementation of the CG algorithms
   * @return the created shape
   */
  public static ILcdShape toShape(CGShape aCGShape, ILinTopologyUtil aTopologyUtil) {
    // result shapes:
    ArrayList<ILcdShape> shapes = new ArrayList<ILcdShape>();

    ArrayList<ILcdPolygon> subPolygons = new ArrayList<ILcdPolygon>();

    // Create points:
    for (int i = 0; i < aCGShape.size(); i++) {
      CGSegment vertex = aCGShape.get(i);
      // No previous vertex means a single point or an open polyline starting here. A vertex with a
      // previous is a ring: a filled ring is emitted as a polygon, any other ring as a polyline
      // with its first point repeated at the end.
      if (vertex.getPrevious() == null) {
        // There is no previous, check if there is a "next":
        if (vertex.getNext() == null) {
          // Just a point:
          shapes.add(aTopologyUtil.getNewEditablePoint(vertex.getPoint()));
        } else {
          // Polyline:
          ILcd2DEditablePointList list = toPointList(vertex, false, aTopologyUtil);
          // Chains reduced to a single point are dropped.
          if (list.getPointCount() > 1) {
            shapes.add(aTopologyUtil.getNewEditablePolyline(list));
          }
        }
        // Polygon otherwise:
      } else if (vertex.isFilled()) {
        ILcd2DEditablePointList list = toPointList(vertex, false, aTopologyUtil);
        //it's possible that there are errors during the calculation of the result, such that the result isn't a valid polygon.
        if (list.getPointCount() > 2) {
          subPolygons.add(aTopologyUtil.getNewEditablePolygon(list));
        }
      } else {
        ILcd2DEditablePointList list = toPointList(vertex, true, aTopologyUtil);
        if (list.getPointCount() > 1) {
          shapes.add(aTopologyUtil.getNewEditablePolyline(list));
        }
      }
    }

    // Several filled rings form one complex polygon; a single ring stays a plain polygon.
    if (subPolygons.size() > 1) {
      // Add multi polygon to result:
      TLcdComplexPolygon complex = new TLcdComplexPolygon();
      complex.setPolygon(subPolygons.toArray(new ILcdPolygon[subPolygons.size()]));
      shapes.add(complex);
    } else if (subPolygons.size() == 1) {
      // Add a single polygon directly:
      shapes.add(subPolygons.get(0));
    }

    // If no list is necessary, return directly:
    if (shapes.size() == 1) {
      // A lone result is returned unwrapped; zero or several results give a shape list, which is
      // empty for zero.
      return shapes.get(0);
    } else {
      // Add shapes to shape list:
      TLcdShapeList result = new TLcdShapeList();
      result.setShape(shapes.toArray(new ILcdShape[shapes.size()]));
      return result;
    }
  }
}
