/*
 * Represents the larger of two numeric expressions; visiting forwards both operands, left first,
 * to the visitor under the "MAX" operation name.
 */
package com.luciad.util.expression;

import com.luciad.internal.util.expression.ExpressionVisitor;
import com.luciad.internal.util.expression.VisitableExpression;

class MaxExpression implements VisitableExpression {
  final Expression left;
  final Expression right;

  MaxExpression(Expression left, Expression right) {
    this.left = left;
    this.right = right;
  }

  @Override
  public void visit(ExpressionVisitor visitor) {
    visitor.visitOperation("MAX", (VisitableExpression) left, (VisitableExpression) right);
  }
}
