package com.luciad.internal.geometry2.constructivegeometry;

import com.luciad.internal.geometry2.constructivegeometry.topologyutil.ILinTopologyUtil;
import com.luciad.shape.ILcdComplexPolygon;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.ILcdShapeList;
import com.luciad.shape.TLcdShapeList;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Generalized operation for supported operations.
 * This allows to implement operations for different shape types.
 */
public class TLinConstructiveGeometryOperator implements ILinConstructiveGeometryOperator {

  private ArrayList<ILinConstructiveGeometryOperator> operators = new ArrayList<ILinConstructiveGeometryOperator>();

  /**
   * Creates a TLinConstructiveGeometryOperator instance
   */
  public TLinConstructiveGeometryOperator(ILinTopologyUtil aTopologyUtil) {
    // Order matters: operate() uses the first operator whose supportsShapes accepts the pair. The
    // casts on operators.get(0) also require index 0 to stay an
    // AbstractLinConstructiveGeometryOperator.
    operators.add(new LinCGSimpleOperation(aTopologyUtil));
    operators.add(new LinCGListOperation(aTopologyUtil));
  }

  /**
   * Executes supported operations for the specified operation.
   *
   * @param aShape0     the first argument shape
   * @param aShape1     the second argument shape
   * @param aOperation  the operation
   *
   * @return the resulting shape
   */
  @Override
  public ILcdShape operate(ILcdShape aShape0, ILcdShape aShape1, ELinCGSetOperation aOperation) {
    // First, check if we can avoid the operation by trivial rules:
    ILcdShape simple = trivialOperation(aShape0, aShape1, aOperation);
    // A trivial result can be an input shape itself, or a list holding the inputs. The copy keeps
    // the returned result from aliasing the arguments.
    if (simple != null) {
      // Return a deep copy of the trivial result:
      return CGVertexUtil.deepCopyShape(simple);
    }

    // Get the appropriate operator for the parameter shapes
    for (int i = 0; i < operators.size(); i++) {
      if(operators.get(i).supportsShapes(aShape0, aShape1)) {
        return operators.get(i).operate(aShape0, aShape1, aOperation);
      }
    }
    // Reached only when no registered operator supports the pair.
    return null;
  }

  public ILcdShape operateOnMultipleShapes(ELinCGSetOperation aOperation, ILcdShape... aShapes) {
    // A union of four or more shapes is reduced pairwise, like a balanced tree: 5 shapes become 3,
    // then 2, then 1. Fewer shapes, or other operations, are folded left to right. aShapes must
    // hold at least one shape, because aShapes[0] is read unconditionally.
    if (aShapes.length > 3 && aOperation.equals(ELinCGSetOperation.UNION)) {
      // Union the shapes pairwise, halving the number of shapes in each pass
      List<ILcdShape> input = new ArrayList<ILcdShape>(aShapes.length);
      Collections.addAll(input, aShapes);
      List<ILcdShape> newList = new ArrayList<ILcdShape>(aShapes.length / 2 + 1);

      ILcdShape shape0;
      ILcdShape shape1;
      ILcdShape result;
      // Start iterations
      while (input.size() > 1) {
        for (int i = 0; i < input.size(); i += 2) {
          // Get the input shapes
          shape0 = input.get(i);
          // Check if there's a shape left
          if (i + 1 < input.size()) {
            shape1 = input.get(i + 1);
            //result of iterative union is union of polygons:
            result = operate(shape0, shape1, aOperation);
            newList.add(result);
          } else {
            newList.add(shape0); //there's an odd number of shapes. Add the remaining shape to the result instead of union that with an empty shape
          }
        }
        // Prepare for next loop
        List<ILcdShape> temp = input;
        input = newList;
        newList = temp;
        newList.clear();
      }
      return input.get(0);
    } else {
      // In any other case, do the operations iteratively
      ILcdShape result = aShapes[0];
      for (int i = 1; i < aShapes.length; i++) {
        result = operate(result, aShapes[i], aOperation);
      }
      return result;
    }
  }

  /**
   * Returns null when the operation is not trivial and the full computation is needed, and also
   * for operations not listed.
   */
  private ILcdShape trivialOperation(ILcdShape aShape0, ILcdShape aShape1, ELinCGSetOperation aOperation) {
    // If both shapes are empty, return an empty list shape (don't care about the operation)
    if (isEmptyShape(aShape0) && isEmptyShape(aShape1)) {
      return new TLcdShapeList();
    }
    // If only one shape is empty, handle accordingly
    if (isEmptyShape(aShape0)) {
      switch (aOperation) {
      case INTERSECTION:
        return new TLcdShapeList();
      case UNION:
        return aShape1;
      case DIFFERENCE:
        return new TLcdShapeList();
      case SYMMETRIC_DIFFERENCE:
        return aShape1;
      default:
        return null;
      }
    } else if (isEmptyShape(aShape1)) {
      switch (aOperation) {
      case INTERSECTION:
        return new TLcdShapeList();
      case UNION:
        return aShape0;
      case DIFFERENCE:
        return aShape0;
      case SYMMETRIC_DIFFERENCE:
        return aShape0;
      default:
        return null;
      }
    }
    // If none of the shapes are empty, check rough interaction using their bounds (if wouldn't interact, the operation can be handled trivially)
    ILinTopologyUtil util = ((AbstractLinConstructiveGeometryOperator) operators.get(0)).getTopologyUtil();
    ILcd2DEditableBounds bounds0 = util.getNewEditableBounds(aShape0.getBounds());
    ILcd2DEditableBounds bounds1 = util.getNewEditableBounds(aShape1.getBounds());
    // Both bounds grow by the equal-points tolerance, so shapes that touch within tolerance are
    // not treated as disjoint and sent down the shortcut.
    util.growBounds(util.getToleranceEqualPoints(), bounds0);
    util.growBounds(util.getToleranceEqualPoints(), bounds1);
    // Disjoint bounds: the intersection is empty, the difference keeps aShape0 whole, and union
    // and symmetric difference are both shapes side by side.
    if (!bounds0.interacts2D(bounds1)) {
      ILcdShape[] shapes;
      switch (aOperation) {
      case INTERSECTION:
        return new TLcdShapeList();
      case UNION:
        shapes = new ILcdShape[] {aShape0, aShape1};
        return new TLcdShapeList(shapes);
      case DIFFERENCE:
        return aShape0;
      case SYMMETRIC_DIFFERENCE:
        shapes = new ILcdShape[] {aShape0, aShape1};
        return new TLcdShapeList(shapes);
      default:
        return null;
      }
    }
    return null;
  }

  /**
   * Empty means a list without shapes, a complex polygon without polygons, or any other shape
   * without bounds. A null shape is not accepted, because getBounds is called on it.
   */
  private static boolean isEmptyShape(ILcdShape aShape) {
    if (aShape instanceof ILcdShapeList) {
      return ((ILcdShapeList) aShape).getShapeCount() == 0;
    } else if(aShape instanceof ILcdComplexPolygon) {
      return ((ILcdComplexPolygon) aShape).getPolygonCount() == 0;
    } else {
      return aShape.getBounds() == null;
    }
  }

  @Override
  public boolean supportsShapes(ILcdShape... aShapes) {
    for (int i = 0; i < operators.size(); i++) {
      if(operators.get(i).supportsShapes(aShapes)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Returns the topology util used by this instance
   *
   * @return topology util
   */
  public ILinTopologyUtil getTopologyUtil() {
    return ((AbstractLinConstructiveGeometryOperator)operators.get(0)).getTopologyUtil();
  }

}
