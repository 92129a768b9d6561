/*
 * Represents a postfix operator applied to an expression, with the operand slot listed before the
 * operator. toString writes the operand then the operator inside parentheses with no spaces. An
 * expression i and an operator printing as ++ give "(i++)".
 */
package com.luciad.internal.imaging.lang.ast;

public class TLinCishPostFixOpExpression extends ALinCishExpression {
  public static final ChildDescriptor<ALinCishExpression> EXPRESSION = createChildDescriptor("Expression", ALinCishExpression.class);

  public static final ChildDescriptor<TLinCishUnaryOperator> OPERATOR = createChildDescriptor("Operator", TLinCishUnaryOperator.class);

  public static final Descriptor DESCRIPTOR = new Descriptor(EXPRESSION, OPERATOR);

  public TLinCishPostFixOpExpression(ALinCishExpression aExpression, TLinCishUnaryOperator aOperator) {
    super(DESCRIPTOR);
    setChild(EXPRESSION, aExpression);
    setChild(OPERATOR, aOperator);
  }

  @Override
  public String toString() {
    return "(" + getChild(EXPRESSION) + "" + getChild(OPERATOR) + ")";
  }

  @Override
  public void accept(ALinCishVisitor aVisitor) {
    aVisitor.visit(this);
  }

}
