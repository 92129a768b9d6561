/*
 * Represents a logical AND of two boolean expressions; visiting forwards both operands to the
 * visitor under the "AND" operation name, in left-then-right order.
 */
package com.luciad.util.expression;

import com.luciad.internal.util.expression.ExpressionVisitor;
import com.luciad.internal.util.expression.VisitableExpression;

class AndExpression implements VisitableExpression<Boolean> {
  final Expression left;
  final Expression right;

  AndExpression(Expression left, Expression right) {
    this.left = left;
    this.right = right;
  }

  @Override
  public void visit(ExpressionVisitor visitor) {
    visitor.visitOperation("AND", (VisitableExpression) left, (VisitableExpression) right);
  }
}
