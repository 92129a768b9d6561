/*
 * Represents subtraction of the right operand from the left; visiting forwards both operands, left
 * first, to the visitor under the "SUB" name.
 */
package com.luciad.util.expression;

import com.luciad.internal.util.expression.ExpressionVisitor;
import com.luciad.internal.util.expression.VisitableExpression;

class SubtractExpression implements VisitableExpression {
  final Expression left;
  final Expression right;

  SubtractExpression(Expression left, Expression right) {
    this.left = left;
    this.right = right;
  }

  @Override
  public void visit(ExpressionVisitor visitor) {
    visitor.visitOperation("SUB", (VisitableExpression) left, (VisitableExpression) right);
  }
}
