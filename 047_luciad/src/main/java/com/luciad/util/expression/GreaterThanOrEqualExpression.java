/*
 * Represents an inclusive greater-or-equal comparison; visiting forwards the left and then the
 * right operand to the visitor under the "GTE" operation name.
 */
package com.luciad.util.expression;

import com.luciad.internal.util.expression.ExpressionVisitor;
import com.luciad.internal.util.expression.VisitableExpression;

class GreaterThanOrEqualExpression implements VisitableExpression<Boolean> {
  final Expression left;
  final Expression right;

  GreaterThanOrEqualExpression(Expression left, Expression right) {
    this.left = left;
    this.right = right;
  }

  @Override
  public void visit(ExpressionVisitor visitor) {
    visitor.visitOperation("GTE", (VisitableExpression) left, (VisitableExpression) right);
  }

}
