/*
 * Wraps the expression that initializes a declarator. The no-argument constructor leaves the
 * expression slot unset, and toString prints the expression's text with nothing added.
 */
package com.luciad.internal.imaging.lang.ast;

public class TLinCishInitializer extends ALinCishASTNode {

  public static final ChildDescriptor<ALinCishExpression> EXPRESSION =
          createChildDescriptor("Expression", ALinCishExpression.class);

  public static final Descriptor DESCRIPTOR = new Descriptor(
          EXPRESSION
  );

  public TLinCishInitializer() {
    super(DESCRIPTOR);
  }

  /**
   * Chains to the no-argument constructor, which passes DESCRIPTOR to the superclass, before the
   * slot is filled.
   */
  public TLinCishInitializer(ALinCishExpression aExpression) {
    this();
    setChild(EXPRESSION, aExpression);
  }

  @Override
  public void accept(ALinCishVisitor aVisitor) {
    aVisitor.visit(this);
  }

  @Override
  public String toString() {
    return getChild(EXPRESSION).toString();
  }

}
