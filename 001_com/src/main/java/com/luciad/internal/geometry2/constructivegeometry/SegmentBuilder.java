package com.luciad.internal.geometry2.constructivegeometry;

import com.luciad.internal.geometry2.constructivegeometry.topologyutil.ILinTopologyUtil;
import com.luciad.internal.geometry2.constructivegeometry.topologyutil.TLinComplexPolygonTree;
import com.luciad.internal.shape.shape2D.TLinCompositePolyline;
import com.luciad.shape.ILcdComplexPolygon;
import com.luciad.shape.ILcdCurve;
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
import com.luciad.shape.shape2D.ILcd2DEditablePolyline;
import com.luciad.shape.shape2D.TLcd2DEditablePointList;

import java.util.ArrayList;

/**
 * Contains static methods to build a {@link Shape2} from a given ILcdShape.
 * This is done by interpreting the ILcdShapes into sequences of {@link Segment}s and establishing links between
 * contiguous parts of the ILcdShapes.
 * The class is also able to convert the {@link Shape2} to an ILcdShape.
 * Note that these operations heavily rely on the correct implementation of {@link ILinTopologyUtil}.
 */
class SegmentBuilder {


  /**
   * Builds a chain of vertices from the given point list.
   *
   * @param aPointList       The input point list.
   * @param aShapeIndex      The index of the shape that the point list is part of.
   * @param aClosedOverlapping Results in the last and the first point being overlapping.
   * @param aClosed           Results in the last and the first point being connected.
   */
  public static Segment buildVertexChain(ConstructiveSetOperations.PointList aPointList, int aShapeIndex, boolean aClosedOverlapping, boolean aClosed) {
    // An empty point list yields no vertices and a null result.
    Segment firstVertex = null, lastVertex = null, previousVertex = null;
    String previousInterp = aPointList.getInterpolation(0);

    for (int i = 0; i < aPointList.getPointCount(); i++) {
      Segment vertex = new Segment(aShapeIndex, aPointList.getPoint(i));
      vertex.setAnchor(true);
      vertex.setFlags(true, false, false);
      if (i == 0) {
        firstVertex = vertex;
      }
      if (i == aPointList.getPointCount() - 1) {
        lastVertex = vertex;
      }
      // The link from point i-1 to point i takes the interpolation of point i-1, because
      // previousInterp is only advanced after linking. The first point has no previous vertex, so
      // nothing is linked.
      linkVertices(previousInterp, previousVertex, vertex);
      previousVertex = vertex;
      previousInterp = aPointList.getInterpolation(i);
    }
    if (firstVertex != null && lastVertex != null) {
      if (aClosedOverlapping || aClosed) {
        if (aClosedOverlapping) {
          // With overlapping ends, the closing link starts from the last vertex's loop link rather
          // than from the last vertex itself.
          lastVertex = lastVertex.getLoopLink();
        }
        // The closing link uses the interpolation of the last point, which keeps the rule that an
        // edge takes the interpolation of its starting point.
        lastVertex.setNext(firstVertex);
        firstVertex.setPreviousInterpolation(aPointList.getInterpolation(aPointList.getPointCount() - 1));
        firstVertex.setPrevious(lastVertex);
        lastVertex.setNextInterpolation(aPointList.getInterpolation(aPointList.getPointCount() - 1));
      }
    }
    return firstVertex;
  }

  /**
   * Builds a list of adjacent curves and their respective pointLists from the given groups of vertices.
   * Two adjacent vertices may be connected and it may be more than a pure geodesic interpolation.
   *
   * @param aVertex       The sequence of vertices to be converted to curves.
   * @param aTopologyUtil The topology util used to build an output shape.
   * @return The curves and their point lists.
   */
  private static CurvesAndPointLists buildCurves(Segment aVertex, ILinTopologyUtil aTopologyUtil) {
    CurvesAndPointLists result = new CurvesAndPointLists();

    boolean first = true;
    String previousInterpolation = "";
    TLcd2DEditablePointList pointListBuffer = new TLcd2DEditablePointList();
    int counter = 0;
    // The walk goes forward until the chain ends or returns to the start vertex, so a ring is
    // visited once without repeating its first point. A null start gives empty lists.
    for (Segment curIndex = aVertex; curIndex != null && (first || curIndex != aVertex); curIndex = curIndex.getNext()) {
      ILcd2DEditablePoint eP = aTopologyUtil.getNewEditablePoint(curIndex.getPoint());
      pointListBuffer.insert2DPoint(counter, eP);
      String interp = curIndex.getInterpolation();
      // A missing interpolation falls back to the segment's fallback interpolation and then to the
      // empty string, so the equals check below never sees null.
      if (interp == null)
        interp = curIndex.getFallbackInterpolation();
      if(interp == null)
        interp = "";
      // A change of interpolation ends the current curve. For points p0..p3 with interpolations A,
      // A, B, B the result is [p0, p1, p2] with A and [p2, p3] with B. When the topology util
      // ignores interpolation, everything ends up in one curve.
      if (!previousInterpolation.equals(interp) && !first &&
          aTopologyUtil.shouldTakeInterpolationIntoAccount()) {
        ILcd2DEditablePolyline curve = aTopologyUtil.getNewEditablePolyline(previousInterpolation);
        for (int i = 0; i < pointListBuffer.getPointCount(); i++) {
          ILcdPoint p = pointListBuffer.getPoint(i);
          curve.insert2DPoint(i, p.getX(), p.getY());
        }
        result.curves.add((ILcdCurve) curve);
        result.pointLists.add(pointListBuffer);
        // the current point also starts the next point list
        pointListBuffer = new TLcd2DEditablePointList();
        counter = 0;
        // The split point is both the last point of the finished list and the first point of the
        // new one. The counter becomes 1 after the increment below.
        pointListBuffer.insert2DPoint(counter, eP);
      }
      counter++;
      first = false;
      previousInterpolation = interp;
    }

    if (pointListBuffer.getPointCount() > 0) {
      // finish the final curve
      ILcd2DEditablePolyline curve = aTopologyUtil.getNewEditablePolyline(previousInterpolation);
      for (int i = 0; i < pointListBuffer.getPointCount(); i++) {
        ILcdPoint p = pointListBuffer.getPoint(i);
        curve.insert2DPoint(i, p.getX(), p.getY());
      }
      result.curves.add((ILcdCurve) curve);
      result.pointLists.add(pointListBuffer);
    }

    return result;
  }

  /**
   * curves.get(i) and pointLists.get(i) describe the same stretch of vertices, and both lists
   * always grow together.
   */
  private static class CurvesAndPointLists {
    public ArrayList<ILcdCurve> curves = new ArrayList<ILcdCurve>();
    public ArrayList<ILcd2DEditablePointList> pointLists = new ArrayList<ILcd2DEditablePointList>();
  }

  /**
   * Adds a polyline to the shape
   *
   * @param aPolyline     The polyline.
   * @param aShapeIndex   The index of the @aPolyline.
   * @param aTopologyUtil The topology util to used.
   * @param aShapeSFCT       Contains the result of the conversion.
   */
  private static void addPolyline(final ILcdPolyline aPolyline, int aShapeIndex, ILinTopologyUtil aTopologyUtil, Shape2 aShapeSFCT) {
    final ILcdPointList pointList = aPolyline;
    // a polyline starting and ending at the same point is treated as closed
    boolean closed = aTopologyUtil.pointsEqual(pointList.getPoint(0),
                                               pointList.getPoint(pointList.getPointCount() - 1));
    // Polylines that are not curves are treated as geodesic.
    String interpolation = aPolyline instanceof ILcdCurve ? ((ILcdCurve) aPolyline).getInterpolation() : "geodesic";
    // The polyline must also be an ILcd2DEditablePointList; any other implementation fails this
    // cast.
    ConstructiveSetOperations.PointList vertexBuilderPointList = new ConstructiveSetOperations.PointList((ILcd2DEditablePointList) pointList, interpolation);
    Segment vertex = buildVertexChain(vertexBuilderPointList, aShapeIndex, closed, false);
    if (vertex != null)
      aShapeSFCT.add(vertex);
  }

  /**
   * Adds a polypoint to the shape.
   *
   * @param aPolypoint    The input polypoint.
   * @param aShapeIndex   The shapeIndex of the @aPolypoint.
   * @param aTopologyUtil The topology util to use.
   * @param aShapeSFCT    Contains the result of the conversion.
   */
  private static void addPolypoint(final ILcdPolypoint aPolypoint, int aShapeIndex, ILinTopologyUtil aTopologyUtil, Shape2 aShapeSFCT) {
    for (int i = 0; i < aPolypoint.getPointCount(); i++) {
      // Each point becomes its own unlinked segment, without the anchor and flags that chain
      // vertices get.
      aShapeSFCT.add(new Segment(aShapeIndex, aTopologyUtil.getNewEditablePoint(aPolypoint.getPoint(i))));
    }
  }

  /**
   * Builds a ring from an {@link ILcdPolygon}
   *
   * @param aPolygon      The polygon to be added.
   * @param aTopologyUtil The topology util to be used.
   * @param aPolygonIndex  The index of the @aPolygon.
   * @param aInsideLeft Shows if the inside of this polygon is on the left.
   * @return The first vertex of the ring, or {@code null} if the polygon has fewer than three points.
   */
  private static Segment buildPolygonRing(ILcdPolygon aPolygon, ILinTopologyUtil aTopologyUtil, int aPolygonIndex, boolean aInsideLeft) {
    Segment firstVertex = null, lastVertex = null, previousVertex = null;
    ILcdPointList pointList = aPolygon;
    // Fewer than three points cannot enclose an area, so no ring is built and callers add nothing.
    if (pointList.getPointCount() < 3) { // degenerate polygon
      return null;
    }
    // The polygon must be an ILcdCurve. Every edge of the ring, including the closing one, gets
    // this single interpolation.
    String interpolation = ((ILcdCurve) aPolygon).getInterpolation();
    for (int i = 0; i < pointList.getPointCount(); i++) {
      Segment vertex = new Segment(aPolygonIndex, pointList.getPoint(i));
      vertex.setAnchor(true);
      if (aInsideLeft) {
        vertex.setFlags(true, true, false);
      } else {
        vertex.setFlags(true, false, true);
      }
      if (i == 0) {
        firstVertex = vertex;
      }
      if (i == pointList.getPointCount() - 1) {
        lastVertex = vertex;
      }
      linkVertices(interpolation, previousVertex, vertex);
      previousVertex = vertex;
    }
    // The ring is always closed by linking the last vertex back to the first. Both are non-null
    // here because at least three points were visited.
    if (firstVertex != null && lastVertex != null) {
      lastVertex.setNext(firstVertex);
      lastVertex.setNextInterpolation(interpolation);
      firstVertex.setPrevious(lastVertex);
      firstVertex.setPreviousInterpolation(interpolation);
    }
    return firstVertex;
  }

  /**
   * Links two {@link Segment} with the given interpolation.
   *
   * @param aInterpolation The interpolation between the vertices.
   * @param aPrevious      The first of the vertices.
   * @param aVertex        The second of the vertices.
   */
  private static void linkVertices(String aInterpolation, Segment aPrevious, Segment aVertex) {
    // The link is set in both directions and the interpolation is stored on both vertices. A null
    // previous vertex marks the start of a chain and leaves aVertex unlinked.
    if (aPrevious != null) {
      aVertex.setPrevious(aPrevious);
      aVertex.setPreviousInterpolation(aInterpolation);
      aPrevious.setNext(aVertex);
      aPrevious.setNextInterpolation(aInterpolation);
    }
  }

  /**
   * Indicates which polygons are inner polygons.
   *
   * @param aComplexPolygon The {@link ILcdComplexPolygon}.
   * @param aMarkSFCT          Indicates for each component polygon of the complex polygon whether it is an inner polygon.
   */
  private static void markInnerPolygons(ILcdComplexPolygon aComplexPolygon, ArrayList<Boolean> aMarkSFCT, ILinTopologyUtil aTopologyUtil) {
    ArrayList<Integer> pointIndices = new ArrayList<Integer>();
    // The list is reset and filled with false, one entry per component polygon, so index i matches
    // getPolygon(i) when the tree writes its result.
    aMarkSFCT.clear();
    for (int i = 0; i < aComplexPolygon.getPolygonCount(); i++) {
      aMarkSFCT.add(false);
      pointIndices.add(0);
    }
    TLinComplexPolygonTree complexPolygonTree = new TLinComplexPolygonTree(aComplexPolygon, aTopologyUtil.getAdvancedBinaryTopologyUtil());
    complexPolygonTree.getResultInList(aMarkSFCT);
  }

  /**
   * @param aPolygon The polygon to be added.
   * @param aTopologyUtil The topology util.
   * @param aPolygonIndex The polygon index.
   * @param aShapeSFCT The shape to populate.
   */
  private static void addPolygon(ILcdPolygon aPolygon, int aPolygonIndex, ILinTopologyUtil aTopologyUtil, Shape2 aShapeSFCT) {
    aShapeSFCT.markPolygon(aPolygon);
    boolean insideLeft;
    // Polygons with fewer than two points skip the orientation query. They yield no ring anyway,
    // since buildPolygonRing needs three points.
    if (aPolygon.getPointCount() > 1) {
      insideLeft = aPolygon.getOrientation() == 1;
    } else {
      insideLeft = true;
    }
    Segment vertex = buildPolygonRing(aPolygon, aTopologyUtil, aPolygonIndex, insideLeft);
    if (vertex != null) {
      aShapeSFCT.add(vertex);
    }
  }

  /**
   * Adds a {@link ILcdComplexPolygon} to a shape.
   *
   * @param aComplexPolygon The complex polygon.
   * @param aPolygonIndex   The index of @aComplexPolygon.
   * @param aTopologyUtil   The topology util.
   * @param aShapeSFCT         The shape to populate.
   */
  private static void addComplexPolygon(ILcdComplexPolygon aComplexPolygon, int aPolygonIndex, ILinTopologyUtil aTopologyUtil, Shape2 aShapeSFCT) {
    aShapeSFCT.markPolygon(aComplexPolygon);
    ArrayList<Boolean> inners = new ArrayList<Boolean>();
    markInnerPolygons(aComplexPolygon, inners, aTopologyUtil);
    for (int i = 0; i < aComplexPolygon.getPolygonCount(); i++) {
      boolean inner = inners.get(i);
      boolean orientation = aComplexPolygon.getPolygon(i).getOrientation() == 1;
      // Holes reverse the side: an outer ring with orientation 1 gets its inside on the left, an
      // inner ring with orientation 1 gets it on the right, and an inner ring with any other
      // orientation gets it on the left.
      boolean insideLeft = orientation == !inner;
      // All component rings share aPolygonIndex, so they are recorded as one input shape.
      Segment vertex = buildPolygonRing(aComplexPolygon.getPolygon(i), aTopologyUtil, aPolygonIndex, insideLeft);
      if (vertex != null) {
        aShapeSFCT.add(vertex);
      }
    }
  }

  /**
   * Adds an {@link ILcdShape} to the shape.
   *
   * @param aShape        The {@link ILcdShape} to be added.
   * @param aShapeIndex   The index of the @aShape.
   * @param aTopologyUtil The topology util to be used.
   * @param aShapeSFCT       The shape to be populated.
   */
  public static void addShape(ILcdShape aShape, int aShapeIndex, ILinTopologyUtil aTopologyUtil, Shape2 aShapeSFCT) {
    // The checks run in this order, so a shape implementing several of these interfaces is handled
    // by the first match. Shapes of any other type add nothing.
    if (aShape instanceof ILcdPolyline) {
      addPolyline((ILcdPolyline) aShape, aShapeIndex, aTopologyUtil, aShapeSFCT);
    } else if (aShape instanceof ILcdPolygon) {
      addPolygon((ILcdPolygon) aShape, aShapeIndex, aTopologyUtil, aShapeSFCT);
    } else if (aShape instanceof ILcdComplexPolygon) {
      addComplexPolygon((ILcdComplexPolygon) aShape, aShapeIndex, aTopologyUtil, aShapeSFCT);
    } else if (aShape instanceof ILcdPoint) {
      aShapeSFCT.add(new Segment(aShapeIndex, aTopologyUtil.getNewEditablePoint((ILcdPoint) aShape)));
    } else if (aShape instanceof ILcdPolypoint) {
      addPolypoint((ILcdPolypoint) aShape, aShapeIndex, aTopologyUtil, aShapeSFCT);
    }
  }

  /**
   * Converts a the shape represented by the input into an {@link ILcdShape}.
   *
   * @param aShape        The shape.
   * @param aTopologyUtil The topology util to be used.
   * @return An {@link ILcdShape} representing the input represented as arrays of vertices.
   */
  public static ILcdShape toShape(Shape2 aShape, ILinTopologyUtil aTopologyUtil) {
    ArrayList<ILcdShape> shapesSFCT = new ArrayList<ILcdShape>();

    ArrayList<ILcdShape> subPolygonsSFCT = new ArrayList<ILcdShape>();
    for (int i = 0; i < aShape.size(); i++) {
      Segment shape = aShape.get(i);
      // A segment without a loop link becomes a single point when it has no successor, and a
      // polyline run otherwise.
      if (shape.getLoopLink() == null) {
        Segment nextVertex = shape.getNext();
        if (nextVertex == null) {
          shapesSFCT.add(aTopologyUtil.getNewEditablePoint(shape.getPoint()));
        } else {
          addPolylineRun(shape, aTopologyUtil, shapesSFCT);
        }
      } else if (shape.isFilled()) {
        CurvesAndPointLists list = buildCurves(shape, aTopologyUtil);
        ArrayList<ILcdCurve> curves = list.curves;
        if (curves.size() == 1) {
          // A filled part built from one curve is only kept when it has more than two points.
          if (list.pointLists.get(0).getPointCount() > 2) {
            subPolygonsSFCT.add(aTopologyUtil.getNewEditablePolygon(list.pointLists.get(0), curves.get(0).getInterpolation()));
          }
        } else if (curves.size() > 0) {
          if (hasSameInterpolation(curves)) {
            // Each split point appears at the end of one list and the start of the next, so the
            // merged list contains it twice.
            ILcd2DEditablePointList pointList = mergePointLists(list.pointLists);
            subPolygonsSFCT.add(aTopologyUtil.getNewEditablePolygon(pointList, curves.get(0).getInterpolation()));
          } else {
            subPolygonsSFCT.add(aTopologyUtil.getCompositeCurve(curves, true));
          }
        }
      } else {
        CurvesAndPointLists list = buildCurves(shape, aTopologyUtil);
        ArrayList<ILcdCurve> curves = list.curves;
        if (curves.size() == 1) {
          addSinglePolyline(aTopologyUtil, curves, list.pointLists.get(0), shapesSFCT);
        } else if (curves.size() > 0) {
          if (hasSameInterpolation(curves)) {
            ILcd2DEditablePointList pointList = mergePointLists(list.pointLists);
            addSinglePolyline(aTopologyUtil, curves, pointList, shapesSFCT);
          } else if (countPoints(list) > 2) {
            shapesSFCT.add(aTopologyUtil.getCompositeCurve(curves, false));
          }
        }
      }
    }
    if (subPolygonsSFCT.size() > 1) {// convert to ILcdComplexPolygon if all parts are polygons
      // Several parts form one TLcdComplexPolygon only if every part is an ILcdPolygon; otherwise
      // each part is added as a separate shape.
      boolean containsNonPolygons = subPolygonsSFCT.stream()
                                                   .map(Object::getClass)
                                                   .anyMatch(x -> !ILcdPolygon.class.isAssignableFrom(x));
      if (containsNonPolygons) {
        shapesSFCT.addAll(subPolygonsSFCT);
      } else {
        TLcdComplexPolygon complexPolygon = new TLcdComplexPolygon();
        complexPolygon.setPolygon(subPolygonsSFCT.toArray(new ILcdPolygon[subPolygonsSFCT.size()]));
        shapesSFCT.add(complexPolygon);
      }
    } else if (subPolygonsSFCT.size() == 1) {
      shapesSFCT.add(subPolygonsSFCT.get(0));
    }
    // A single result is returned as is. Zero or several results are wrapped in a TLcdShapeList,
    // so an input with no segments yields an empty list.
    if (shapesSFCT.size() == 1) {
      return shapesSFCT.get(0);
    } else {
      TLcdShapeList shapeList = new TLcdShapeList();
      shapeList.setShape(shapesSFCT.toArray(new ILcdShape[shapesSFCT.size()]));
      return shapeList;
    }
  }

  private static void addSinglePolyline(ILinTopologyUtil aTopologyUtil, ArrayList<ILcdCurve> aCurves, ILcd2DEditablePointList aAILcd2DEditablePointList, ArrayList<ILcdShape> aShapesSFCT) {
    // All points take the interpolation of the first curve.
    ILcd2DEditablePolyline polyline = aTopologyUtil.getNewEditablePolyline(aCurves.get(0).getInterpolation());
    for (int j = 0; j < aAILcd2DEditablePointList.getPointCount(); j++) {
      ILcdPoint p = aAILcd2DEditablePointList.getPoint(j);
      polyline.insert2DPoint(j, p.getX(), p.getY());
    }
    aShapesSFCT.add(polyline);
  }

  private static ILcd2DEditablePointList mergePointLists(ArrayList<ILcd2DEditablePointList> aPointLists) {
    ILcd2DEditablePointList result = new TLcd2DEditablePointList();
    for (int i = 0; i < aPointLists.size(); i++) { // merge point lists
      ILcd2DEditablePointList currentPointList = aPointLists.get(i);
      for (int j = 0; j < currentPointList.getPointCount(); j++) {
        ILcdPoint p = currentPointList.getPoint(j);
        GeometryUtil.copyPoint(p, result);
      }
    }
    return result;
  }

  public static boolean hasSameInterpolation(ArrayList<ILcdCurve> fCurves) {
    // An empty list counts as having one interpolation.
    if (fCurves.size() == 0) {
      return true;
    }
    String interp = fCurves.get(0).getInterpolation();
    for (ILcdCurve curve : fCurves) {
      if (!curve.getInterpolation().equals(interp)) {
        return false;
      }
    }
    return true;
  }

  private static int countPoints(CurvesAndPointLists aCurvesAndPointLists) {
    int pCnt = 0;
    for (int i = 0; i < aCurvesAndPointLists.pointLists.size(); i++) {
      pCnt += aCurvesAndPointLists.pointLists.get(i).getPointCount();
    }
    return pCnt;
  }

  private static void addPolylineRun(Segment aShape, ILinTopologyUtil aTopologyUtil, ArrayList<ILcdShape> aShapesSFCT) {
    String lastInterp = aShape.getInterpolation();
    TLinCompositePolyline resultPolyline = null;
    Segment nextVertex = aShape.getNext();
    ILcd2DEditablePolyline currentPointList = aTopologyUtil.getNewEditablePolyline(lastInterp);
    currentPointList.insert2DPoint(0, aShape.getPoint().getX(), aShape.getPoint().getY());
    int i = 1;
    String interp = null;
    // Every vertex reached through getNext is appended in order after the start vertex. A missing
    // interpolation falls back to the fallback interpolation.
    while (nextVertex != null) {
      interp = nextVertex.getInterpolation();
      currentPointList.insert2DPoint(i, nextVertex.getPoint().getX(), nextVertex.getPoint().getY());
      interp = interp == null ? nextVertex.getFallbackInterpolation() : interp;
      if (!interp.equals(lastInterp)) {
        // Add a sub-polyline
        if (resultPolyline == null) {
          resultPolyline = new TLinCompositePolyline();
        }
        ILcd2DEditablePolyline polyline = aTopologyUtil.getNewEditablePolyline(lastInterp);
        for (int j = 0; j < currentPointList.getPointCount(); j++) {
          ILcdPoint p = currentPointList.getPoint(j);
          polyline.insert2DPoint(j, p.getX(), p.getY());
        }
        currentPointList = aTopologyUtil.getNewEditablePolyline(interp);
        currentPointList.insert2DPoint(0, nextVertex.getPoint().getX(), nextVertex.getPoint().getY());
        i = 0;
        lastInterp = interp;
        resultPolyline.add(polyline);
      }
      nextVertex = nextVertex.getNext();
      i++;
    }

    if (resultPolyline != null) {
      if (currentPointList.getPointCount() > 0) {
        resultPolyline.add(currentPointList);
      }
      aShapesSFCT.add(resultPolyline);
    } else if (currentPointList.getPointCount() > 0) {
      aShapesSFCT.add(currentPointList);
    }
  }
}
