/*
 * Runs set operations on pairs of shapes. Trivial cases (an empty input, or inputs whose
 * tolerance-grown bounds don't meet) are answered directly. Otherwise the first registered
 * operator that supports both shapes computes the result, and the linear operator is asked before
 * the area operator. Multi-shape operations reduce pairwise: as a balanced tree for unions of more
 * than three shapes, and left to right otherwise.
 */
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

public class TLinConstructiveGeometryOperator implements ILinConstructiveGeometryOperator {

  /**
   * Both operators get the same topology utility, which trivialOperation reads back from the first
   * entry.
   */
  private ArrayList<ILinConstructiveGeometryOperator> operators = new ArrayList<ILinConstructiveGeometryOperator>();

  public TLinConstructiveGeometryOperator(ILinTopologyUtil aTopologyUtil) {
    operators.add(new LinearConstructiveOperator(aTopologyUtil));
    operators.add(new AreaConstructiveOperator(aTopologyUtil));
  }

  /**
   * Only trivial results pass through GeometryUtil.normalizeResult; operator results are returned
   * as given, and null means no operator supports the pair.
   */
  @Override
  public ILcdShape operate(ILcdShape aShape0, ILcdShape aShape1, ELinCGSetOperation aOperation) {
    ILcdShape simple = trivialOperation(aShape0, aShape1, aOperation);
    if (simple != null) {
      return GeometryUtil.normalizeResult(simple);
    }

    for (int i = 0; i < operators.size(); i++) {
      if (operators.get(i).supportsShapes(aShape0, aShape1)) {
        return operators.get(i).operate(aShape0, aShape1, aOperation);
      }
    }

    return null;
  }

  public ILcdShape operateOnMultipleShapes(ELinCGSetOperation aOperation, ILcdShape... aShapes) {
    // Unions of four or more merge neighbouring pairs per round: A..E give AB, CD, E, then ABCD,
    // E, then one shape. Everything else folds left, ((s0 op s1) op s2), keeping the order that
    // difference depends on.
    if (aShapes.length > 3 && aOperation.equals(ELinCGSetOperation.UNION)) {
      List<ILcdShape> input = new ArrayList<ILcdShape>(aShapes.length);
      Collections.addAll(input, aShapes);
      List<ILcdShape> newList = new ArrayList<ILcdShape>(aShapes.length / 2 + 1);

      //assume union operator order is irrelevant
      while (input.size() > 1) {
        for (int i = 0; i < input.size(); i += 2) {
          ILcdShape shape0 = input.get(i);

          if (i + 1 < input.size()) {
            ILcdShape shape1 = input.get(i + 1);
            ILcdShape result = operate(shape0, shape1, aOperation);
            newList.add(result);
          } else {
            //No more shape1 to combine, shape0 is carried over to the next round
            newList.add(shape0);
          }
        }
        //swap lists
        List<ILcdShape> temp = input;
        input = newList;
        newList = temp;

        // The old input list is cleared and reused to collect the next round's results.
        newList.clear();
      }
      return input.get(0);
    } else {
      ILcdShape result = aShapes[0];

      for (int i = 1; i < aShapes.length; i++) {
        result = operate(result, aShapes[i], aOperation);
      }
      return result;
    }
  }

  /**
   * Null means no shortcut applies. An empty side makes intersection empty, union and symmetric
   * difference return the other shape, and difference returns shape0 if shape1 is empty or an
   * empty list if shape0 is.
   */
  private ILcdShape trivialOperation(ILcdShape aShape0, ILcdShape aShape1, ELinCGSetOperation aOperation) {
    final boolean shape0IsEmpty = isEmptyShape(aShape0);
    final boolean shape1IsEmpty = isEmptyShape(aShape1);

    if (shape0IsEmpty && shape1IsEmpty) {
      return new TLcdShapeList();
    }

    if (shape0IsEmpty) {
      switch (aOperation) {
      case INTERSECTION:
        return new TLcdShapeList();
      case UNION:
        return aShape1;
      case DIFFERENCE:
        return new TLcdShapeList();
      case SYMMETRIC_DIFFERENCE:
        return aShape1;
      }
      return null;
    }

    if (shape1IsEmpty) {
      switch (aOperation) {
      case INTERSECTION:
        return new TLcdShapeList();
      case UNION:
        return aShape0;
      case DIFFERENCE:
        return aShape0;
      case SYMMETRIC_DIFFERENCE:
        return aShape0;
      }
      return null;
    }

    ILinTopologyUtil aTopologyUtil = ((AbstractConstructiveGeometryOperator) operators.get(0)).getTopologyUtil();
    ILcd2DEditableBounds bounds0 = aTopologyUtil.getNewEditableBounds(aShape0.getBounds());
    ILcd2DEditableBounds bounds1 = aTopologyUtil.getNewEditableBounds(aShape1.getBounds());

    // Each box grows by the equal-point tolerance, so shapes closer than that still count as
    // interacting and go to a full operator.
    aTopologyUtil.growBounds(aTopologyUtil.getToleranceEqualPoints(), bounds0);
    aTopologyUtil.growBounds(aTopologyUtil.getToleranceEqualPoints(), bounds1);

    // shapes with disjoint (tolerance-grown) bounds have a trivial result
    if (!bounds0.interacts2D(bounds1)) {
      switch (aOperation) {
      case INTERSECTION:
        return new TLcdShapeList();
      // Disjoint union and symmetric difference both return a two-element list of the unchanged
      // inputs.
      case UNION:
        ILcdShape[] shapes = {aShape0, aShape1};
        return new TLcdShapeList(shapes);
      case DIFFERENCE:
        return aShape0;
      case SYMMETRIC_DIFFERENCE:
        shapes = new ILcdShape[]{aShape0, aShape1};
        return new TLcdShapeList(shapes);
      }
      return null;
    }

    return null;
  }

  /**
   * Lists and complex polygons are empty when they hold no members; any other shape counts as
   * empty when its bounds are null.
   */
  private static boolean isEmptyShape(ILcdShape aShape) {
    if (aShape instanceof ILcdShapeList) {
      return ((ILcdShapeList)aShape).getShapeCount() == 0;
    } else if (aShape instanceof ILcdComplexPolygon) {
      return ((ILcdComplexPolygon)aShape).getPolygonCount() == 0;
    } else {
      return aShape.getBounds() == null;
    }
  }

  /**
   * True if any registered operator accepts the whole set, the check AbstractConstructiveGeometry
   * makes before multi-shape operations.
   */
  @Override
  public boolean supportsShapes(ILcdShape... aShapes) {
    for (int i = 0; i < operators.size(); i++) {
      if (operators.get(i).supportsShapes(aShapes)) {
        return true;
      }
    }
    return false;
  }
}
