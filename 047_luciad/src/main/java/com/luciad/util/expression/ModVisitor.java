/*
 * Node combining two expressions under "MOD", reported to a visitor as a binary operation.
 */
package com.luciad.util.expression;

import com.luciad.internal.util.expression.ExpressionNode;
import com.luciad.internal.util.expression.ExpressionVisitor;

class ModVisitor implements ExpressionNode {

  final Expression left;
  final Expression right;

  ModVisitor(Expression left, Expression right) {
    this.left = left;
    this.right = right;
  }

  @Override
  public void visit(ExpressionVisitor visitor) {
    // Operands are passed left, then right, and both must implement ExpressionNode.
    visitor.visitBinary("MOD", (ExpressionNode) left, (ExpressionNode) right);
  }
}
