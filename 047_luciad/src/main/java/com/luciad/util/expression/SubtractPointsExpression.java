/*
 * Represents subtraction of one point expression from another; visiting passes the left and then
 * the right point to the visitor under "SUBTRACT_POINTS".
 */
package com.luciad.util.expression;

import com.luciad.internal.util.expression.ExpressionVisitor;
import com.luciad.internal.util.expression.VisitableExpression;

class SubtractPointsExpression implements VisitableExpression {
  final Expression left;
  final Expression right;

  SubtractPointsExpression(Expression left, Expression right) {
    this.left = left;
    this.right = right;
  }

  @Override
  public void visit(ExpressionVisitor visitor) {
    visitor.visitOperation("SUBTRACT_POINTS", (VisitableExpression) left, (VisitableExpression) right);
  }
}
