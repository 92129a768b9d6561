/*
 * Represents an inclusive less-or-equal comparison; visiting forwards the left and then the right
 * operand to the visitor under the "LTE" operation name.
 */
package com.luciad.util.expression;

import com.luciad.internal.util.expression.ExpressionVisitor;
import com.luciad.internal.util.expression.VisitableExpression;

class LessThanOrEqualExpression implements VisitableExpression<Boolean> {
  final Expression left;
  final Expression right;

  LessThanOrEqualExpression(Expression left, Expression right) {
    this.left = left;
    this.right = right;
  }

  @Override
  public void visit(ExpressionVisitor visitor) {
    visitor.visitOperation("LTE", (VisitableExpression) left, (VisitableExpression) right);
  }

}
