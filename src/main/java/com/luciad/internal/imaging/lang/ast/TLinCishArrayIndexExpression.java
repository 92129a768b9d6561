/*
 * Expression that indexes an array, with one slot for the array expression and one for the index.
 */
package com.luciad.internal.imaging.lang.ast;

public class TLinCishArrayIndexExpression extends ALinCishExpression {

  public static final ChildDescriptor<ALinCishExpression> ARRAY_EXPRESSION = createChildDescriptor("ArrayExpression", ALinCishExpression.class);
  public static final ChildDescriptor<ALinCishExpression> INDEX_EXPRESSION = createChildDescriptor("IndexExpression", ALinCishExpression.class);

  public static final Descriptor DESCRIPTOR = new Descriptor(ARRAY_EXPRESSION, INDEX_EXPRESSION);

  public TLinCishArrayIndexExpression(ALinCishExpression aArrayExpression, ALinCishExpression aIndexExpression) {
    super(DESCRIPTOR);
    setChild(ARRAY_EXPRESSION, aArrayExpression);
    setChild(INDEX_EXPRESSION, aIndexExpression);
  }

  /**
   * Prints as "a[i]"; an unset slot prints as "null" through string concatenation.
   */
  public String toString() {
    return getChild(ARRAY_EXPRESSION) + "["+getChild(INDEX_EXPRESSION)+"]";
  }

  public void accept(ALinCishVisitor aVisitor) {
    aVisitor.visit(this);
  }
}
