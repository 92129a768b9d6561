/*
 * Represents logical negation of one boolean expression; visiting forwards that single operand to
 * the visitor under the "NOT" operation name.
 */
package com.luciad.util.expression;

import com.luciad.internal.util.expression.ExpressionVisitor;
import com.luciad.internal.util.expression.VisitableExpression;

class NotExpression implements VisitableExpression<Boolean> {
  final Expression condition;

  NotExpression(Expression condition) {
    this.condition = condition;
  }

  @Override
  public void visit(ExpressionVisitor visitor) {
    visitor.visitOperation("NOT", (VisitableExpression) condition);
  }
}
