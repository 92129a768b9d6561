/*
 * Represents division of the left operand by the right. Visiting passes both operands, dividend
 * first, to the visitor under the "DIV" operation name.
 */
package com.luciad.util.expression;

import com.luciad.internal.util.expression.ExpressionVisitor;
import com.luciad.internal.util.expression.VisitableExpression;

class DivideExpression implements VisitableExpression {
  final Expression left;
  final Expression right;

  DivideExpression(Expression left, Expression right) {
    this.left = left;
    this.right = right;
  }

  @Override
  public void visit(ExpressionVisitor visitor) {
    visitor.visitOperation("DIV", (VisitableExpression) left, (VisitableExpression) right);
  }
}
