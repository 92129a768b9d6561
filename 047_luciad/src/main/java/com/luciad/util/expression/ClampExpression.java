/*
 * Represents clamping a value between a lower and an upper bound; visiting hands the value,
 * minimum and maximum, in that order, to the visitor as a "CLAMP" operation.
 */
package com.luciad.util.expression;

import com.luciad.internal.util.expression.ExpressionVisitor;
import com.luciad.internal.util.expression.VisitableExpression;

class ClampExpression implements VisitableExpression {

  final Expression value;
  final Expression min;
  final Expression max;

  ClampExpression(Expression value, Expression min, Expression max) {
    this.value = value;
    this.min = min;
    this.max = max;
  }

  @Override
  public void visit(ExpressionVisitor visitor) {
    visitor.visitOperation("CLAMP", (VisitableExpression) value, (VisitableExpression) min,
        (VisitableExpression) max);
  }
}
