/*
 * Node combining two expressions under "CROSS", reported to a visitor as a binary operation.
 */
package com.luciad.util.expression;

import com.luciad.internal.util.expression.ExpressionNode;
import com.luciad.internal.util.expression.ExpressionVisitor;

class CrossVisitor implements ExpressionNode {

  final Expression left;
  final Expression right;

  CrossVisitor(Expression left, Expression right) {
    this.left = left;
    this.right = right;
  }

  public void visit(ExpressionVisitor visitor) {
    // Operand order is kept: left, then right.
    visitor.visitBinary("CROSS", (ExpressionNode) left, (ExpressionNode) right);
  }
}
