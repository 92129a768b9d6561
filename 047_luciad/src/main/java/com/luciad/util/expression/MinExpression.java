/*
 * Represents the smaller of two numeric expressions; visiting forwards both operands, left first,
 * to the visitor under the "MIN" operation name.
 */
package com.luciad.util.expression;

import com.luciad.internal.util.expression.ExpressionVisitor;
import com.luciad.internal.util.expression.VisitableExpression;

class MinExpression implements VisitableExpression {
  final Expression left;
  final Expression right;

  MinExpression(Expression left, Expression right) {
    this.left = left;
    this.right = right;
  }

  @Override
  public void visit(ExpressionVisitor visitor) {
    visitor.visitOperation("MIN", (VisitableExpression) left, (VisitableExpression) right);
  }
}
