/*
 * A point-typed expression node with two operands, which reports itself to a visitor as the
 * function MOD_POINT applied to left, then right.
 */
package com.luciad.util.expression;

import com.luciad.internal.util.expression.ExpressionVisitor;
import com.luciad.shape.ILcdPoint;

/**
 * @exclude
 */
class ScaleNumberPointExpression implements com.luciad.internal.util.expression.Expression<ILcdPoint> {

  final Expression leftOperand;
  final Expression rightOperand;

  ScaleNumberPointExpression(Expression leftOperand, Expression rightOperand) {
    this.leftOperand = leftOperand;
    this.rightOperand = rightOperand;
  }

  @Override
  public void visit(ExpressionVisitor visitor) {
    // These casts throw ClassCastException if an operand is not also the internal Expression type.
    visitor.visitFunction("MOD_POINT", (com.luciad.internal.util.expression.Expression) leftOperand, (com.luciad.internal.util.expression.Expression) rightOperand);
  }

}
