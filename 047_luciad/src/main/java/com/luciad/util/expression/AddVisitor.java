/*
 * Node for adding two expressions, reported to a visitor as the binary operation "ADD".
 */
package com.luciad.util.expression;

import com.luciad.internal.util.expression.ExpressionNode;
import com.luciad.internal.util.expression.ExpressionVisitor;

class AddVisitor implements ExpressionNode {

  final Expression left;
  final Expression right;

  AddVisitor(Expression left, Expression right) {
    this.left = left;
    this.right = right;
  }

  public void visit(ExpressionVisitor visitor) {
    // Each operand must implement ExpressionNode, or the cast throws.
    visitor.visitBinary("ADD", (ExpressionNode) left, (ExpressionNode) right);
  }
}
