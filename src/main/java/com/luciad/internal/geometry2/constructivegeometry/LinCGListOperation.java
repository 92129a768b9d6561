/*
 * Runs a set operation between two possibly composite shapes. Each operand is flattened into leaf
 * shapes, surfaces are converted, and the leaves of each operand are first merged by repeated
 * unions with a LinCGSimpleOperation. The merged pieces go into one CGShape per operand, tagged
 * with index 0 or 1. Intersections are then computed, and the result is evaluated by the same
 * LinCGSimpleOperation.
 */
package com.luciad.internal.geometry2.constructivegeometry;

import com.luciad.internal.geometry2.constructivegeometry.topologyutil.ILinTopologyUtil;
import com.luciad.shape.ILcdComplexPolygon;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.ILcdShapeList;

import java.util.ArrayList;
import java.util.List;

class LinCGListOperation extends AbstractLinConstructiveGeometryOperator {

  private LinCGSimpleOperation unionOperator;

  public LinCGListOperation(ILinTopologyUtil aTopologyUtil) {
    super(aTopologyUtil);
    this.unionOperator = new LinCGSimpleOperation(aTopologyUtil);
  }

  private ArrayList<ILcdShape> mergeShapes(List<ILcdShape> aShapes) {
    double tolerance = getTopologyUtil().getToleranceEqualPoints();
    // Merging runs at a 1e-10 tolerance, and each of the three return paths restores the caller's
    // value first.
    getTopologyUtil().setToleranceEqualPoints(1.0e-10);
    ArrayList<ILcdShape> polygons = new ArrayList<ILcdShape>();
    ArrayList<ILcdShape> others = new ArrayList<ILcdShape>();
    for (int i = 0; i < aShapes.size(); i++) {
      ArrayList<ILcdShape> list;
      if (aShapes.get(i) instanceof ILcdPolygon || aShapes.get(i) instanceof ILcdComplexPolygon) {
        list = polygons;
      } else {
        list = others;
      }
      list.add(aShapes.get(i));
    }
    // With no polygons there is nothing to merge into, so the non-polygon shapes are returned
    // unchanged and are not combined with each other.
    if (polygons.size() == 0) {
      getTopologyUtil().setToleranceEqualPoints(tolerance);
      return others;
    }
    ILcdShape shape = polygons.get(0);
    // Polygons are folded left to right: for A, B and C the result is (A ∪ B) ∪ C.
    for (int i = 1; i < polygons.size(); i++) {
      shape = unionOperator.operate(shape, polygons.get(i), ELinCGSetOperation.UNION);
    }
    ArrayList<ILcdShape> shapes = flattenShapes(shape);
    // Each non-polygon shape is unioned with the first polygon piece still in the list. For a
    // merged polygon P and a line L, P is removed, P ∪ L is computed and its flattened pieces are
    // appended.
    for (int i = 0; i < others.size(); i++) {
      ILcdShape filled = null;
      for (int j = 0; j < shapes.size(); j++) {
        if (shapes.get(j) instanceof ILcdPolygon || shapes.get(j) instanceof ILcdComplexPolygon) {
          filled = shapes.remove(j);
          break;
        }
      }
      // When no polygon piece is left, the pieces gathered so far are returned at once.
      if (filled == null) {
        getTopologyUtil().setToleranceEqualPoints(tolerance);
        return shapes;
      }
      ILcdShape newShape = unionOperator.operate(filled, others.get(i), ELinCGSetOperation.UNION);
      shapes.addAll(flattenShapes(newShape));
    }
    getTopologyUtil().setToleranceEqualPoints(tolerance);
    return shapes;
  }

  @Override
  public ILcdShape operate(ILcdShape aShape0, ILcdShape aShape1, ELinCGSetOperation aOperation) {
    CGShape shape0 = new CGShape();
    CGShape shape1 = new CGShape();
    List<ILcdShape> shapes0 = flattenShapes(aShape0);
    List<ILcdShape> shapes1 = flattenShapes(aShape1);
    for (int i = 0; i < shapes0.size(); i++) {
      shapes0.set(i, convertSurface(shapes0.get(i)));
    }
    for (int i = 0; i < shapes1.size(); i++) {
      shapes1.set(i, convertSurface(shapes1.get(i)));
    }

    // Each operand is merged on its own, so overlapping leaves within one operand are unioned
    // before the two operands meet.
    shapes0 = mergeShapes(shapes0);
    shapes1 = mergeShapes(shapes1);

    for (int i = 0; i < shapes0.size(); i++) {
      CGSegmentFactory.addShape(shapes0.get(i), 0, getTopologyUtil(), shape0);
    }
    for (int i = 0; i < shapes1.size(); i++) {
      CGSegmentFactory.addShape(shapes1.get(i), 1, getTopologyUtil(), shape1);
    }
    CGVertexUtil.computeIntersections(getGraphBuilder(), getTopologyUtil(), shape0, shape1);
    return unionOperator.evaluateResult(shape0, shape1, aOperation);
  }


  /**
   * Uses an explicit stack instead of recursion. The leaves of a list are added in order, while
   * nested lists are pushed and expanded later, last one first. A shape that is not a list gives a
   * one-element list.
   */
  private static ArrayList<ILcdShape> flattenShapes(ILcdShape aShape) {
    ArrayList<ILcdShape> result = new ArrayList<ILcdShape>();
    if (aShape instanceof ILcdShapeList) {
      ILcdShapeList shapeList = (ILcdShapeList) aShape;
      ArrayList<ILcdShapeList> rec = new ArrayList<ILcdShapeList>();
      rec.add(shapeList);
      while (rec.size() > 0) {
        ILcdShapeList list = rec.remove(rec.size() - 1);
        for (int i = 0; i < list.getShapeCount(); i++) {
          if (list.getShape(i) instanceof ILcdShapeList) {
            rec.add((ILcdShapeList) list.getShape(i));
          } else {
            result.add(list.getShape(i));
          }
        }
      }
    } else {
      result.add(aShape);
    }
    return result;
  }

  @Override
  public boolean supportsShapes(ILcdShape... aShapes) {
    // flatten the composite shapes, and check the other shapes
    for (int i = 0; i < aShapes.length; i++) {
      // Support is judged on the leaf shapes, since composite lists are flattened before any
      // operation.
      ArrayList<ILcdShape> shapes = flattenShapes(aShapes[i]);
      for (int j = 0; j < shapes.size(); j++) {
        if (!supportsShape(shapes.get(j))) {
          return false;
        }
      }
    }
    return true;
  }
}
