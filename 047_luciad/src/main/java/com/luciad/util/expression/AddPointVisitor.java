package com.luciad.util.expression;

import com.luciad.internal.util.expression.ExpressionNode;
import com.luciad.internal.util.expression.ExpressionVisitor;

/**
 * Visitor for the addition of a point expression with a point.
 */
class AddPointVisitor implements ExpressionNode {

  final Expression left;
  final Expression right;

  /**
   * left holds the point and right the translation; the visitor receives them in that order.
   */
  AddPointVisitor(Expression point, Expression translation) {
    this.left = point;
    this.right = translation;
  }

  public void visit(ExpressionVisitor visitor) {
    visitor.visitBinary("ADD_POINT", (ExpressionNode) left, (ExpressionNode) right);
  }
}
