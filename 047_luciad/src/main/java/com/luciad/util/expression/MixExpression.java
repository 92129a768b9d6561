/*
 * Represents a blend of two values by a numeric factor; visiting passes v1, v2 and the factor, in
 * that order, to the visitor as "MIX".
 */
package com.luciad.util.expression;

import com.luciad.internal.util.expression.ExpressionVisitor;
import com.luciad.internal.util.expression.VisitableExpression;

class MixExpression implements VisitableExpression {
  final Expression v1;
  final Expression v2;
  final Expression factor;

  MixExpression(Expression v1, Expression v2, Expression factor) {
    this.v1 = v1;
    this.v2 = v2;
    this.factor = factor;
  }

  @Override
  public void visit(ExpressionVisitor visitor) {
    visitor.visitOperation("MIX", (VisitableExpression) v1, (VisitableExpression) v2,
        (VisitableExpression) factor);
  }
}
