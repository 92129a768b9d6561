/*
 * Represents a strict less-than comparison of two numeric expressions; visiting forwards the left
 * and then the right operand under "LT".
 */
package com.luciad.util.expression;

import com.luciad.internal.util.expression.ExpressionVisitor;
import com.luciad.internal.util.expression.VisitableExpression;

class LessThanExpression implements VisitableExpression<Boolean> {
  final Expression left;
  final Expression right;

  LessThanExpression(Expression left, Expression right) {
    this.left = left;
    this.right = right;
  }

  @Override
  public void visit(ExpressionVisitor visitor) {
    visitor.visitOperation("LT", (VisitableExpression) left, (VisitableExpression) right);
  }
}
