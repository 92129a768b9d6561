package com.luciad.util.expression;

import com.luciad.internal.util.expression.ExpressionNode;
import com.luciad.internal.util.expression.ExpressionVisitor;

/**
 * Visitor for two expressions that evaluate to points
 * to be added together.
 */
class AddPointsVisitor implements ExpressionNode {

  final Expression left;
  final Expression right;

  /**
   * Both operands are translations; left holds the first, right the second, and they are passed to
   * the visitor in that order.
   */
  AddPointsVisitor(Expression translation1, Expression translation2) {
    this.left = translation1;
    this.right = translation2;
  }

  public void visit(ExpressionVisitor visitor) {
    visitor.visitBinary("ADD_POINTS", (ExpressionNode) left, (ExpressionNode) right);
  }
}
