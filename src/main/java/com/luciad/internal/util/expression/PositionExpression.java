/*
 * A leaf node naming which kind of shape position to produce; visiting it calls visitPosition,
 * which leaves the computation to the visitor.
 */
package com.luciad.internal.util.expression;

import com.luciad.shape.ILcdPoint;

public final class PositionExpression implements Expression<ILcdPoint> {

  private final PositionType type;

  public PositionExpression(PositionType aType) {
    type = aType;
  }

  public PositionType getPositionType() {
    return type;
  }

  @Override
  public void visit(ExpressionVisitor v) {
    v.visitPosition(this);
  }
}
