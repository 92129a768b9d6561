/*
 * Expression node holding an operator and two operands. OPERATOR is listed first in the
 * descriptor, so getChildren and visitors reach the operator before either operand.
 */
package com.luciad.internal.imaging.lang.ast;

public class TLinCishBinaryExpression extends ALinCishExpression {

  public static final ChildDescriptor<TLinCishBinaryOperator> OPERATOR = createChildDescriptor("Operator", TLinCishBinaryOperator.class);
  public static final ChildDescriptor<ALinCishExpression> LEFT_HAND_SIDE = createChildDescriptor("LeftHandSide", ALinCishExpression.class);
  public static final ChildDescriptor<ALinCishExpression> RIGHT_HAND_SIDE = createChildDescriptor("RightHandSide", ALinCishExpression.class);

  public static final Descriptor DESCRIPTOR = new Descriptor(OPERATOR, LEFT_HAND_SIDE, RIGHT_HAND_SIDE);

  public TLinCishBinaryExpression(TLinCishBinaryOperator aOperator, ALinCishExpression aLHS, ALinCishExpression aRHS) {
    super(DESCRIPTOR);
    setChild(OPERATOR, aOperator);
    setChild(LEFT_HAND_SIDE, aLHS);
    setChild(RIGHT_HAND_SIDE, aRHS);
  }

  /**
   * Prints "lhs op rhs" with single spaces and no parentheses, so nesting is not visible in this
   * text.
   */
  public String toString() {
    return getChild(LEFT_HAND_SIDE) + " " + getChild(OPERATOR) + " " + getChild(RIGHT_HAND_SIDE);
  }

  public void accept(ALinCishVisitor aVisitor) {
    aVisitor.visit(this);
  }
}
