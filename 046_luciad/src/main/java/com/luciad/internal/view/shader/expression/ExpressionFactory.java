/*
 * Builds shader expression nodes for view-dependent sizing. normalizeToViewSize divides a size by
 * viewSizeToWorld(view size, view distance), the world extent that matches the view size at that
 * distance. clampedScale clamps that ratio to [0, 1].
 */
package com.luciad.internal.view.shader.expression;

import com.luciad.internal.util.expression.BuiltinAttribute;
import com.luciad.internal.util.expression.BuiltinAttributeType;
import com.luciad.shape.ILcdPoint;
import com.luciad.util.expression.Expression;
import com.luciad.util.expression.TLcdExpressionFactory;

public class ExpressionFactory {

  public static Expression<Float> createViewDistance() {
    return new ViewDistance();
  }

  public static Expression<Float> viewSizeToWorld(Expression<Float> aViewSize, Expression<Float> aDistance) {
    return new ViewSizeToWorld(aViewSize, aDistance);
  }

  public static Expression<Float> createViewSize() {
    return new ViewSize();
  }

  public static Expression<Float> normalizeToViewSize(Expression<Float> aSize) {
    return TLcdExpressionFactory.divide(aSize, viewSizeToWorld(createViewSize(), createViewDistance()));
  }

  public static Expression<Float> clampedScale(float aMaxSize) {
    Expression<Float> runtimeMaxSize = normalizeToViewSize(TLcdExpressionFactory.constant(aMaxSize));
    // For example, if the world extent is 200, a max size of 100 gives 0.5, while 400 gives 2 and
    // is clamped to 1.
    Expression<Float> clippedSize = TLcdExpressionFactory.clamp(runtimeMaxSize, TLcdExpressionFactory.constant(0f), TLcdExpressionFactory.constant(1f));
    return clippedSize;
  }

  public static Expression<ILcdPoint> worldPosition() {
    // The raw cast lets the untyped built-in attribute serve as a point expression; GlslWriter
    // writes it as (worldPosition).
    return (Expression) new BuiltinAttribute(BuiltinAttributeType.WORLD_POSITION);
  }

}
