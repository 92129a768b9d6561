package com.luciad.internal.shape;

import java.util.List;
import com.luciad.shape.ILcdCurve;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.ILcdComplexPolygon;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.geodesic.PointList;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.MutablePointSequence2D;
import com.luciad.shape.shape2D.VertexList;
import com.luciad.util.Buffer3;

/**
 * utility methods supporting this package.
 */
public class ShapeUtil {

  private ShapeUtil() {
    //static utility
  }

  public static void collectPoints(ILcdPointList aShape, List<ILcdPoint> aCollection) {
    // A circle is expanded into the points of every arc segment, in segment order. An arc endpoint
    // can appear twice.
    if (aShape instanceof ILcdComplexPolygon) {
      ILcdComplexPolygon circle = (ILcdComplexPolygon) aShape;
      for (int i = 0, segCount = circle.getPolygonCount(); i < segCount; i++) {
        ILcdPolygon arc = circle.getPolygon(i);
        for (int j = 0, pcount = arc.getPointCount(); j < pcount; j++) {
          aCollection.add(arc.getPoint(j));
        }
      }
    } else {
      for (int i = 0, pointCount = aShape.getPointCount(); i < pointCount; i++) {
        aCollection.add(aShape.getPoint(i));
      }
    }
  }

  /**
   * creates a sub-view of a shape (see {@link SubPath}).
   * @param aShape shape to view
   * @param aSourceIndex index of first point to view
   * @param aResultLast index of last point to view
   * @return the sub-view
   */
  public static ILcdPointList subPath(ILcdPointList aShape, int aSourceIndex, int aResultLast) {
    // A view that covers every point returns the shape itself instead of a wrapper.
    if (aSourceIndex == 0 && aResultLast == aShape.getPointCount() - 1) {
      return aShape;
    } else {
      return new SubPath(aShape, aSourceIndex, aResultLast);
    }
  }

  /**
   * creates a sub-view of a shape (see {@link SubShape2D}).
   * @param aShape shape to view
   * @param aSourceIndex index of first point to view
   * @param aResultLast index of last point to view
   * @return the sub-view
   */
  public static MutablePointSequence2D subShape(MutablePointSequence2D aShape, int aSourceIndex, int aResultLast) {
    if (aSourceIndex == 0 && aResultLast == aShape.getPointCount() - 1) {
      return aShape;
    } else if (aShape instanceof PointList) {
      return new SubPointList((PointList) aShape, aSourceIndex, aResultLast);
    } else {
      return new SubShape2D(aShape, aSourceIndex, aResultLast);
    }
  }

  /**
   * creates a view of a shape with optional different start/end point.
   * @param aFirst optional first point.
   * @param aShape shape to view
   * @param aSourceIndex index of first point to view
   * @param aTargetIndex end index of the points to view
   * @param aLast optional last point.
   * @return the sub-view. Will be the shape itself if no view was requested.
   */
  public static ILcdPointList withEndpoints(ILcdPoint aFirst, ILcdPointList aShape, int aSourceIndex, int aTargetIndex, ILcdPoint aLast) {
    // The range here is end-exclusive, so a full view means aTargetIndex equals the point count.
    // This differs from subPath, which uses the last index.
    if (aFirst == null && aSourceIndex == 0 && aTargetIndex == aShape.getPointCount() && aLast == null) {
      return aShape;
    } else {
      return new WithEndpoints(aFirst, aShape, aSourceIndex, aTargetIndex, aLast);
    }
  }

  /**
   * creates a read-only view of an shape.
   * @param aShape shape to wrap
   * @return new read-only shape wrapping the passed one
   */
  public static ILcdPointList wrapReadOnly(ILcdPointList aShape) {
    return new ReadOnlyShape(aShape);
  }

  /**
   * creates a read-only view of an shape.
   * @param aShape shape to wrap
   * @return new read-only shape wrapping the passed one
   */
  public static MutablePointSequence2D wrapReadOnlyShape(MutablePointSequence2D aShape) {
    return new ReadOnlyShape2D(aShape);
  }


  /**
   * utility to set up a point array from an {@code EllipseShape}.<br>
   * Be aware that this can have a big footprint. Prefer {@code EllipseShape#getPoint(int)}
   * @param aShape shape to represent as a point array
   * @return created array of exactly {@code EllipseShape#getPointCount()} points
   */
  public static ILcdPoint[] toPointArray(ILcdPointList aShape) {
    ILcdPoint[] result = new ILcdPoint[aShape.getPointCount()];
    for (int i = 0; i < aShape.getPointCount(); i++) {
      result[i] = aShape.getPoint(i);
    }
    return result;
  }

  /**
   * creates a copy of the shape which is editable.
   * @param aShape the shape
   * @return a copy of the shape which can be assumed editable
   */
  static ILcdPointList copyAsEditable(ILcdPointList aShape) {
    // A Buffer3 is cloned as a whole. Any other shape gets its points copied one by one into a new
    // VertexList.
    if (aShape instanceof Buffer3) {
      return (ILcdPointList) ((Buffer3) aShape).clone();
    } else {
      ILcd2DEditablePoint[] points = new ILcd2DEditablePoint[aShape.getPointCount()];
      //check assumption every other kind of shape allows editing of points:
      for (int i = 0; i < points.length; i++) {
        points[i] = aShape.getPoint(i).cloneAs2DEditablePoint();
      }
      return new VertexList(points, false);
    }
  }

  /**
   * creates a copy of the shape which is editable.
   * @param aShape the shape
   * @return a copy of the shape which can be assumed editable
   */
  static MutablePointSequence2D copyAsEditableShape(MutablePointSequence2D aShape) {
    if (aShape instanceof Buffer3) {
      return (MutablePointSequence2D) ((Buffer3) aShape).clone();
    } else {
      ILcd2DEditablePoint[] points = new ILcd2DEditablePoint[aShape.getPointCount()];
      //check assumption every other kind of shape allows editing of points:
      for (int i = 0; i < points.length; i++) {
        points[i] = aShape.getPoint(i).cloneAs2DEditablePoint();
      }
      return new VertexList(points, false);
    }
  }

  public static boolean isRhumb(ILcdShape aShape) {
    // A shape counts as rhumb only if it is an AnnotationShape whose interpolation string is
    // "rhumb".
    return aShape instanceof ILcdCurve && "rhumb".equals(((ILcdCurve) aShape).getInterpolation());
  }

  public static boolean isRhumb(ILcdPointList aShape) {
    return aShape instanceof ILcdCurve && "rhumb".equals(((ILcdCurve) aShape).getInterpolation());
  }

  public static boolean isLinear(ILcdPointList aShape) {
    return aShape instanceof ILcdCurve && "linear".equals(((ILcdCurve) aShape).getInterpolation());
  }
}
