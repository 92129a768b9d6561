/*
 * Represents multiplication of two numeric expressions; visiting forwards both operands, left
 * first, to the visitor under the "MUL" operation name.
 */
package com.luciad.util.expression;

import com.luciad.internal.util.expression.ExpressionVisitor;
import com.luciad.internal.util.expression.VisitableExpression;

class MultiplyExpression implements VisitableExpression {
  final Expression left;
  final Expression right;

  MultiplyExpression(Expression left, Expression right) {
    this.left = left;
    this.right = right;
  }

  @Override
  public void visit(ExpressionVisitor visitor) {
    visitor.visitOperation("MUL", (VisitableExpression) left, (VisitableExpression) right);
  }
}
