/*
 * Prefix unary expression with the operator stored before its operand. It prints the two run
 * together.
 */
package com.luciad.internal.imaging.ast;

public class UnaryExpression extends Expression {

  public static final NodeKey<Operator> operator = newKey("Operator", Operator.class);
  public static final NodeKey<Expression> expression = newKey("Expression", Expression.class);

  public static final ChildKeys unaryKeys = new ChildKeys(operator, expression);

  public UnaryExpression(Operator operator1, Expression expr) {
    super(unaryKeys);
    setChild(operator, operator1);
    setChild(expression, expr);
  }

  @Override
  public String toString() {
    // The leading "" forces string concatenation of the two children; operator "-" and operand x
    // give "-x".
    return "" + getFirstChild(operator) + getFirstChild(expression);
  }

  public void accept(AstVisitor visitor) {
    visitor.visitUnaryExpression(this);
  }
}
