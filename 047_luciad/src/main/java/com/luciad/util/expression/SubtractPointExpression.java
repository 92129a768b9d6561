/*
 * Represents subtraction of a number from a point expression; visiting passes the point and then
 * the number to the visitor under "SUBTRACT_POINT".
 */
package com.luciad.util.expression;

import com.luciad.internal.util.expression.ExpressionVisitor;
import com.luciad.internal.util.expression.VisitableExpression;

class SubtractPointExpression implements VisitableExpression {
  final Expression left;
  final Expression right;

  SubtractPointExpression(Expression left, Expression right) {
    this.left = left;
    this.right = right;
  }

  @Override
  public void visit(ExpressionVisitor visitor) {
    visitor.visitOperation("SUBTRACT_POINT", (VisitableExpression) left, (VisitableExpression) right);
  }
}
