/*
 * Postfix expression with the operand stored before the operator. It prints the two inside
 * parentheses.
 */
package com.luciad.internal.imaging.ast;

public class PostfixExpression extends Expression {

  public static final NodeKey<Expression> expression = newKey("Expression", Expression.class);
  public static final NodeKey<Operator> operator = newKey("Operator", Operator.class);

  public static final ChildKeys postfixKeys = new ChildKeys(expression, operator);

  public PostfixExpression(Expression expr, Operator operator1) {
    super(postfixKeys);
    setChild(expression, expr);
    setChild(operator, operator1);
  }

  @Override
  public String toString() {
    // Operand i and operator ++ print as "(i++)".
    return "(" + getFirstChild(expression) + getFirstChild(operator) + ")";
  }

  public void accept(AstVisitor visitor) {
    visitor.visitPostfixExpression(this);
  }
}
