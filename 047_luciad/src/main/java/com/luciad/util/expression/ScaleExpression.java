/*
 * Represents a value multiplied by a numeric factor; visiting passes the value and then the factor
 * to the visitor under the "SCALE" operation name.
 */
package com.luciad.util.expression;

import com.luciad.internal.util.expression.ExpressionVisitor;
import com.luciad.internal.util.expression.VisitableExpression;

class ScaleExpression implements VisitableExpression {
  final Expression value;
  final Expression factor;

  ScaleExpression(Expression value, Expression factor) {
    this.value = value;
    this.factor = factor;
  }

  @Override
  public void visit(ExpressionVisitor visitor) {
    visitor.visitOperation("SCALE", (VisitableExpression) value, (VisitableExpression) factor);
  }
}
