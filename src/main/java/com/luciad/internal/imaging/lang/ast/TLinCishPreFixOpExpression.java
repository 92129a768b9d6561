/*
 * Represents a prefix operator applied to an expression, with the operator slot listed before the
 * operand. toString joins them with no space and no parentheses, so an operator printing as - and
 * operand x give "-x". The leading "" makes + concatenate strings rather than try to add two
 * objects.
 */
package com.luciad.internal.imaging.lang.ast;

public class TLinCishPreFixOpExpression extends ALinCishExpression {
  public static final ChildDescriptor<TLinCishUnaryOperator> OPERATOR = createChildDescriptor("Operator", TLinCishUnaryOperator.class);

  public static final ChildDescriptor<ALinCishExpression> EXPRESSION = createChildDescriptor("Expression", ALinCishExpression.class);

  public static final Descriptor DESCRIPTOR = new Descriptor(OPERATOR, EXPRESSION);

  public TLinCishPreFixOpExpression(TLinCishUnaryOperator aOperator, ALinCishExpression aExpression) {
    super(DESCRIPTOR);
    setChild(OPERATOR, aOperator);
    setChild(EXPRESSION, aExpression);
  }

  @Override
  public String toString() {
    return "" + getChild(OPERATOR) + "" + getChild(EXPRESSION);
  }

  @Override
  public void accept(ALinCishVisitor aVisitor) {
    aVisitor.visit(this);
  }

}
