/*
 * Represents a return statement carrying one expression, with the LABEL slot listed before it in
 * the descriptor. toString prints "return", a space, the expression and a semicolon, so x becomes
 * "return x;".
 */
package com.luciad.internal.imaging.lang.ast;

public class TLinCishReturnStatement extends ALinCishStatement {

  public static final ChildDescriptor<ALinCishExpression> EXPRESSION =
          createChildDescriptor("Expression", ALinCishExpression.class);

  public static final Descriptor DESCRIPTOR = new Descriptor(
          LABEL, EXPRESSION
  );

  public TLinCishReturnStatement(ALinCishExpression aExpression) {
    super(DESCRIPTOR);
    setChild(EXPRESSION, aExpression);
  }

  @Override
  public String toString() {
    return "return " + getChild(EXPRESSION) + ";";
  }

  @Override
  public void accept(ALinCishVisitor aVisitor) {
    aVisitor.visit(this);
  }

}
