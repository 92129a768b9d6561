/*
 * Models member access on a struct value as an expression node with two child slots, the accessed
 * expression and the field identifier. It prints as "expr.field", built from the children's own
 * text.
 */
package com.luciad.internal.imaging.lang.ast;

public class TLinCishStructRefExpression extends ALinCishExpression {

  public static final ChildDescriptor<ALinCishExpression> EXPRESSION = createChildDescriptor("Expression", ALinCishExpression.class);
  public static final ChildDescriptor<TLinCishIdentifier> FIELD = createChildDescriptor("Field", TLinCishIdentifier.class);
  
  public static final Descriptor DESCRIPTOR = new Descriptor(EXPRESSION, FIELD);
  
  public TLinCishStructRefExpression(ALinCishExpression aExpression, TLinCishIdentifier aFieldName) {
    super(DESCRIPTOR);
    setChild(EXPRESSION, aExpression);
    setChild(FIELD, aFieldName);
  }
  
  @Override
  public String toString() {
    return getChild(EXPRESSION) + "." + getChild(FIELD);
  }

  @Override
  public void accept(ALinCishVisitor aVisitor) {
    aVisitor.visit( this );
  }
}
