/*
 * Represents a logical OR of two boolean expressions; visiting forwards both operands, left first,
 * to the visitor under the "OR" operation name.
 */
package com.luciad.util.expression;

import com.luciad.internal.util.expression.ExpressionVisitor;
import com.luciad.internal.util.expression.VisitableExpression;

class OrExpression implements VisitableExpression<Boolean> {
  final Expression left;
  final Expression right;

  OrExpression(Expression left, Expression right) {
    this.left = left;
    this.right = right;
  }

  @Override
  public void visit(ExpressionVisitor visitor) {
    visitor.visitOperation("OR", (VisitableExpression) left, (VisitableExpression) right);
  }
}
