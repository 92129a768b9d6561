/*
 * Runs Boolean operations on pairs or lists of shapes. combine first tries cheap answers from
 * combinePair for empty or bounds-disjoint inputs, and wraps such an answer with EdgeCounter.wrap.
 * Otherwise it hands the pair to the first delegate whose canCombine accepts it, checking
 * SimpleOperator before ComplexOperator. combineAll folds many shapes through combine, pairing
 * them in rounds for large unions.
 */
package com.luciad.internal.outline.merge;

import com.luciad.internal.outline.merge.support.GeoPredicates;
import com.luciad.shape.ILcdComplexPolygon;
import com.luciad.shape.CompositeShape;
import com.luciad.shape.ILcdShapeList;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * <p>This operator combines a {@link SimpleOperator} and a {@link ComplexOperator}, and performs additional
 * functionalities such as chaining operations on multiple shapes.</p>
 */
public class CombiningOperator implements ShapeOperator {

  /**
   * Delegates are kept in priority order. Both share the converter passed to the constructor,
   * which getConverter and combinePair read back from the first delegate.
   */
  private ArrayList<ShapeOperator> operators;

  public CombiningOperator(GeoPredicates converter) {
    operators = new ArrayList<>();
    operators.add(new SimpleOperator(converter));
    operators.add(new ComplexOperator(converter));
  }

  @Override
  public ILcdShape combine(ILcdShape left, ILcdShape right, Operation operation) {
    ILcdShape result = combinePair(left, right, operation);
    if (result != null) {
      result = EdgeCounter.wrap(result);
    } else {
      // If no delegate accepts the pair, result stays null.
      for (int i = 0; i < operators.size(); i++) {
        if (operators.get(i).canCombine(left, right)) {
          result = operators.get(i).combine(left, right, operation);
          break;
        }
      }
    }

    return result;
  }

  public ILcdShape combineAll(Operation operation, ILcdShape... shapes) {
    // Unions of more than three shapes are reduced in rounds of neighbouring pairs, and an odd
    // last shape is carried over unchanged. Five shapes give three, then two, then one.
    if (shapes.length > 3 && operation.equals(Operation.UNION)) {
      List<ILcdShape> first = new ArrayList<>(shapes.length);
      Collections.addAll(first, shapes);
      List<ILcdShape> second = new ArrayList<>(shapes.length / 2 + 1);

      while (first.size() > 1) {
        for (int i = 0; i< first.size(); i += 2) {
          ILcdShape left = first.get(i);
          if (i + 1 < first.size()) {
            left = combine(left, first.get(i + 1), operation);
          }
          second.add(left);
        }
        // The two lists swap roles each round, and the old list is cleared so it can collect the
        // next round.
        List<ILcdShape> temp = first;
        first = second;
        second = temp;
        second.clear();
      }
      return first.get(0);
    } else {
      // All other cases fold from left to right, so at least one shape is expected.
      ILcdShape result = shapes[0];
      for (int i = 1; i < shapes.length; i++) {
        result = combine(result, shapes[i], operation);
      }
      return result;
    }
  }

  private ILcdShape combinePair(ILcdShape left, ILcdShape right, Operation operation) {
    // A null result from this method means that no shortcut applies and the full operation must
    // run.
    if (isEmpty(left) && isEmpty(right)) return new CompositeShape();
    if (isEmpty(left)) {
      switch (operation) {
      case INTERSECTION: return new CompositeShape();
      case UNION: return right;
      case DIFFERENCE: return new CompositeShape();
      case SYMMETRIC_DIFFERENCE: return right;
      default: return null;
      }
    }

    if (isEmpty(right)) {
      switch (operation) {
      case INTERSECTION: return new CompositeShape();
      case UNION: return left;
      case DIFFERENCE: return left;
      case SYMMETRIC_DIFFERENCE: return left;
      default: return null;
      }
    }

    GeoPredicates converter = ((OperatorBase) operators.get(0)).getConverter();

    ILcd2DEditableBounds leftBounds = converter.toMutableBounds(left.getBounds());
    ILcd2DEditableBounds rightBounds = converter.toMutableBounds(right.getBounds());

    converter.extendBounds(converter.createBounds(), leftBounds);
    converter.extendBounds(converter.createBounds(), rightBounds);

    // When the bounds do not interact, the answer needs no edge work. Union and symmetric
    // difference keep both shapes side by side in a composite, and difference returns left
    // unchanged.
    if (!leftBounds.interacts2D(rightBounds)) {
      switch (operation) {
      case INTERSECTION: return new CompositeShape();
      case UNION: return new CompositeShape(new ILcdShape[] {left, right});
      case DIFFERENCE:  return left;
      case SYMMETRIC_DIFFERENCE: return new CompositeShape(new ILcdShape[] {left, right});
      default: return null;
      }
    }

    return null;
  }

  /**
   * Empty shapes have either no parts or {@code null} bounds.
   * @param target geometry to check
   * @return {@code true} if the given geometry is considered empty, {@code false} otherwise.
   */
  private static boolean isEmpty(ILcdShape target) {
    // Shape lists and complex polygons are judged by their part counts before any bounds are
    // looked at.
    if (target instanceof ILcdShapeList) {
      return ((ILcdShapeList) target).getShapeCount() == 0;
    } else if (target instanceof ILcdComplexPolygon) {
      return ((ILcdComplexPolygon) target).getPolygonCount() == 0;
    } else {
      return target.getBounds() == null;
    }
  }

  @Override
  public boolean canCombine(ILcdShape... shapes) {
    boolean result = false;
    // Returns true as soon as one delegate accepts the shapes.
    for (int i = 0; i < operators.size(); i++){
      if (operators.get(i).canCombine(shapes)) {
        result = true;
        break;
      }
    }
    return result;
  }

  public GeoPredicates getConverter() {
    return ((OperatorBase) operators.get(0)).getConverter();
  }
}
