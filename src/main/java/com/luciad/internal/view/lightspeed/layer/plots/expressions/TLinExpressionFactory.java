package com.luciad.internal.view.lightspeed.layer.plots.expressions;

import com.luciad.internal.util.expression.ILinExpression;
import com.luciad.internal.util.expression.ILinExpressionVisitor;
import com.luciad.internal.util.expression.TLinPainterAttribute;
import com.luciad.shape.ILcdPoint;
import com.luciad.util.expression.ILcdExpression;
import com.luciad.util.expression.TLcdExpressionFactory;

/**
 * Factory methods for creating LIN expressions.
 */
public class TLinExpressionFactory {

  /**
   * Constructs an expression which evaluates the distance of a vertex to the eye.
   * @return an expression that evaluates a vertex' distance to the eye.
   */
  public static ILcdExpression<Float> distanceToEye() {
    return new ILinExpression<Float>() {
      public void visit(ILinExpressionVisitor aVisitor) {
        aVisitor.function(ExpressionFunction.DISTANCE_TO_EYE.toString(), new ILinExpression<?>[0]);
      }
    };
  }

  /**
   * Constructs an expression which transforms a view dimension value to a world dimension value.
   * @param aViewSize an expression that evaluates a view dimension value.
   * @param aDistance an expression that evaluates the distance of some vertex to the eye
   * @return an expression that transforms a view dimension value to a world dimension value.
   */
  public static ILcdExpression<Float> viewSizeToWorld(final ILcdExpression<Float> aViewSize, final ILcdExpression<Float> aDistance) {
    return new ILinExpression<Float>() {
      public void visit(ILinExpressionVisitor aVisitor) {
        // The arguments are cast to ILinExpression, so plain ILcdExpression implementations are
        // rejected with ClassCastException.
        aVisitor.function(ExpressionFunction.VIEW_SIZE_TO_WORLD.toString(), new ILinExpression<?>[] { (ILinExpression<?>) aViewSize, (ILinExpression<?>) aDistance });
      }
    };
  }

  /**
   * Returns an expression that evaluates a globe coordinate's icon size.
   * @return an expression that evaluates a globe coordinate's icon size.
   */
  public static ILcdExpression<Float> iconSize() {
    return new ILinExpression<Float>() {
      public void visit(ILinExpressionVisitor aVisitor) {
        aVisitor.function(ExpressionFunction.ICON_SIZE.toString(), new ILinExpression<?>[0]);
      }
    };
  }

  /**
   * Returns an expression that evaluates the scaling factor to go from the original world size to
   * the new world size.
   * The formula is: newWorldSize = oldWorldSize * scaleToWorldSize.
   * To go from the new world size to the old world size:
   * - X * newWorldSize = oldWorldSize
   * - So, X = oldWorldSize / newWorldSize
   * - Or, X = oldWorldSize / stretchedOldWorldSize
   * @param aWorldSize The expected world size, expressed as a vertex shader expression.
   * @return The scale value that can be applied to the icon bounds.
   */
  public static ILcdExpression<Float> scaleToWorldSize(final ILcdExpression<Float> aWorldSize) {
    // This gives target world size divided by the icon's current world size. For example, a target
    // of 10 with a current size of 40 gives 0.25.
    return TLcdExpressionFactory.div(
        aWorldSize, // oldWorldSize
        viewSizeToWorld(iconSize(), distanceToEye())
    );
  }

  /**
   * Clamping to at most 1 means icons are only ever shrunk toward the target size and never
   * enlarged past their normal size.
   */
  public static ILcdExpression<Float> autoScaling(float aTargetWorldSize) {
    // scale to the target world size, clamped to [0, 1]
    return TLcdExpressionFactory.clamp (
        scaleToWorldSize(TLcdExpressionFactory.constant(aTargetWorldSize)),
        TLcdExpressionFactory.constant(0.0F),
        TLcdExpressionFactory.constant(1.0F)
    );
  }

  /**
   * Returns an expression that evaluates a globe coordinate's position on the globe.
   * @return an expression that evaluates a globe coordinate's position on the globe.
   */
  public static ILcdExpression<ILcdPoint> worldPositionAttribute() {
    //noinspection unchecked
    return (ILcdExpression<ILcdPoint>) (ILcdExpression) new TLinPainterAttribute(TLinPainterAttribute.Possibilities.WORLD_POSITION);
  }

}
