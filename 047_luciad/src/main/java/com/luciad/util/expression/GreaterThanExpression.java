/*
 * Represents a strict greater-than comparison of two numeric expressions; visiting forwards the
 * left and then the right operand under "GT".
 */
package com.luciad.util.expression;

import com.luciad.internal.util.expression.ExpressionVisitor;
import com.luciad.internal.util.expression.VisitableExpression;

class GreaterThanExpression implements VisitableExpression<Boolean> {
  final Expression left;
  final Expression right;

  GreaterThanExpression(Expression left, Expression right) {
    this.left = left;
    this.right = right;
  }

  @Override
  public void visit(ExpressionVisitor visitor) {
    visitor.visitOperation("GT", (VisitableExpression) left, (VisitableExpression) right);
  }

}
