/*
 * Static helpers for the overlay stage: computeIntersections prepares both operands and runs the
 * overlay under a temporarily lowered point tolerance, and the rest edit or count CGSegment vertex
 * chains, append points to point lists, give one-letter debug labels and deep-copy shapes. Vertex
 * chains are linked through getNext/getPrevious and are either closed rings or open chains ending
 * in null.
 */
package com.luciad.internal.geometry2.constructivegeometry;

import com.luciad.internal.geometry2.ELinGeometryRegion;
import com.luciad.internal.geometry2.constructivegeometry.topologyutil.ILinTopologyUtil;
import com.luciad.shape.ALcdShapeList;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.TLcdShapeList;
import com.luciad.shape.shape2D.ILcd2DEditablePointList;

/**
 *          This class contains static methods for segment handling
 */
class CGVertexUtil {
  static public void computeIntersections(
      TLinCGGraphBuilder aIntersector, ILinTopologyUtil aTopologyUtil,
      CGShape aShape0, CGShape aShape1
  ) {
    // The caller's tolerance is kept so that it can be restored once the overlay has run.
    double tolerance = aTopologyUtil.getToleranceEqualPoints();

    CellFlags.buildCellMasks(aShape0, aShape1, aTopologyUtil);
    ShapeCleaner.prepareShapes(aShape0, aShape1, aTopologyUtil);

    aShape0.resetBounds();
    aShape1.resetBounds();

    //take the extremely small tolerance into account
    aTopologyUtil.setToleranceEqualPoints(1.0e-8);
    // Bounds are reset and cell masks are rebuilt under the 1e-8 tolerance, so the overlay works
    // with masks built at that tolerance rather than at the caller's value.
    CellFlags.buildCellMasks(aShape0, aShape1, aTopologyUtil);

    ShapeOverlay.computeOverlay(aShape0, aShape1, aTopologyUtil, aIntersector);

    aTopologyUtil.setToleranceEqualPoints(tolerance);
  }

  /**
   * Walks each chain from its first vertex and unlinks any vertex equal to its predecessor under
   * the topology tolerance. prev only advances when the pair differs, so a run of three equal
   * points collapses to one. The walk stops at a null next or on returning to the first vertex.
   */
  private static void removeDuplicateVertices(CGShape aShapeSFCT, ILinTopologyUtil aTopologyUtil) {
    for (int i = 0; i < aShapeSFCT.size(); i++) {
      boolean initial = true;
      CGSegment firstVertex = aShapeSFCT.get(i);
      CGSegment prev = firstVertex;
      while (prev.getNext() != null && !prev.getNext().equals(firstVertex)) {
        CGSegment cur = prev.getNext();
        if (aTopologyUtil.pointsEqual(prev.getPoint(), cur.getPoint())) {
          CGSegment next = cur.getNext();
          prev.setNext(next);
          if (next != null) {
            next.setPrevious(prev);
          }
        } else {
          prev = cur;
        }
      }
    }
  }

  /**
   * The bundle star at the old next vertex refers to aVertex as the segment arriving there; after
   * the insert, aNewVertex is that segment, so the star is updated before relinking.
   */
  public static void insertVertexAfter(CGSegment aVertex, CGSegment aNewVertex) {
    if (aVertex.getNext() != null && aVertex.getNext().getBundleStar() != null) {
      aVertex.getNext().getBundleStar().replaceSegment(aVertex, aNewVertex);
    }
    aNewVertex.setNext(aVertex.getNext());
    if (aNewVertex.getNext() != null) {
      aNewVertex.getNext().setPrevious(aNewVertex);
    }
    aVertex.setNext(aNewVertex);
    aNewVertex.setPrevious(aVertex);

    // Only the flags for the vertex's own shape are copied. The new vertex starts with default
    // flags for the other shape.
    aNewVertex.getSideFlags().boundary[aNewVertex.getShapeIndex()] = aVertex.getSideFlags().boundary[aVertex.getShapeIndex()];
    aNewVertex.getResultFlags().interior[aNewVertex.getShapeIndex()] = aVertex.getResultFlags().interior[aVertex.getShapeIndex()];
    aNewVertex.getResultFlags().boundary[aNewVertex.getShapeIndex()] = aVertex.getResultFlags().boundary[aVertex.getShapeIndex()];
    aNewVertex.getResultFlags().exterior[aNewVertex.getShapeIndex()] = aVertex.getResultFlags().exterior[aVertex.getShapeIndex()];
    // A copy is made so that the two vertices do not share one CellFlags object.
    aNewVertex.setSubBounds(aVertex.getSubBounds().copy());
  }

  public static void appendPoint(ILcdPoint aPoint, ILcd2DEditablePointList aPointListSFCT) {
    aPointListSFCT.insert2DPoint(aPointListSFCT.getPointCount(), aPoint.getX(), aPoint.getY());
  }

  public static void appendPointIfDistinct(ILcdPoint aPoint, ILcd2DEditablePointList aPointListSFCT) {
    // Only the last point is compared, and exact equality is used rather than the tolerance.
    // Appending (1,2) to a list ending in (1,2) adds nothing, but appending it to a list ending in
    // (1,2.0000001) adds it.
    boolean equal = (aPointListSFCT.getPointCount() > 0) && pointsEqual(aPoint, aPointListSFCT.getPoint(aPointListSFCT.getPointCount() - 1));
    if (!equal) {
      appendPoint(aPoint, aPointListSFCT);
    }
  }

  public static boolean pointsEqual(ILcdPoint aPoint1, ILcdPoint aPoint2) {
    return aPoint1.getX() == aPoint2.getX() && aPoint1.getY() == aPoint2.getY();
  }

  public static String regionToString(ELinGeometryRegion aLocation, boolean aCaps) {
    if (aLocation == ELinGeometryRegion.INTERIOR) {
      return aCaps ? "I" : "i";
    } else if (aLocation == ELinGeometryRegion.EXTERIOR) {
      return aCaps ? "E" : "e";
    } else if (aLocation == ELinGeometryRegion.BOUNDARY) {
      return aCaps ? "B" : "b";
    }
    // Any other value, including null, gives "?".
    return "?";
  }

  public static String insideToString(boolean aLocation, boolean aCaps) {
    if (aLocation) {
      return aCaps ? "I" : "i";
    } else {
      return aCaps ? "E" : "e";
    }
  }

  /*** counting segments ***/

  public static int countVertices(CGSegment aVertex) {
    int result = 0;
    boolean initial = true;
    // The initial flag lets the loop start at aVertex and still stop on returning to it. A closed
    // ring of 4 vertices gives 4, and an open chain of 3 gives 3 when it ends in null.
    for (CGSegment vertex = aVertex; vertex != null && (initial || vertex != aVertex); vertex = vertex.getNext()) {
      initial = false;
      result++;
    }
    return result;
  }

  public static int countAllVertices(CGShape aShape) {
    int result = 0;
    for (int i = 0; i < aShape.size(); i++) {
      result += countVertices(aShape.get(i));
    }
    return result;
  }

  /*** shape deep copy ***/
  static ILcdShape deepCopyShape(ILcdShape aShape) {
    // Shape lists are copied recursively into a new TLcdShapeList whatever their own class; any
    // other shape is copied through its own clone.
    if (aShape instanceof ALcdShapeList) {
      ALcdShapeList list = (ALcdShapeList) aShape;
      TLcdShapeList result = new TLcdShapeList();
      ILcdShape[] shapes = new ILcdShape[list.getShapeCount()];
      for (int i = 0; i < list.getShapeCount(); i++) {
        shapes[i] = deepCopyShape(list.getShape(i));
      }
      result.setShapes(shapes);
      return result;
    } else {
      return (ILcdShape) aShape.clone();
    }
  }
}
