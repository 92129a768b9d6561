/*
 * An expression node with two operands, which reports itself to a visitor as the function
 * DIVIDE_POINT applied to left, then right.
 */
package com.luciad.util.expression;

import com.luciad.internal.util.expression.ExpressionVisitor;

/**
 * @exclude
 */
class DividePointExpression implements com.luciad.internal.util.expression.Expression {

  final Expression leftOperand;
  final Expression rightOperand;

  DividePointExpression(Expression leftOperand, Expression rightOperand) {
    this.leftOperand = leftOperand;
    this.rightOperand = rightOperand;
  }

  @Override
  public void visit(ExpressionVisitor visitor) {
    // These casts throw ClassCastException if an operand is not also the internal Expression type.
    visitor.visitFunction("DIVIDE_POINT", (com.luciad.internal.util.expression.Expression) leftOperand, (com.luciad.internal.util.expression.Expression) rightOperand);
  }

}
