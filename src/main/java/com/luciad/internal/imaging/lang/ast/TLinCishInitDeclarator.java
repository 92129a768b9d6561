/*
 * Pairs a declarator with an optional initializer, as in one entry of a declaration list. toString
 * prints the declarator and adds " = " and the initializer only when one is set.
 */
package com.luciad.internal.imaging.lang.ast;

public class TLinCishInitDeclarator extends ALinCishASTNode {

  public static final ChildDescriptor<ALinCishDeclarator> DECLARATOR =
          createChildDescriptor("Declarator", ALinCishDeclarator.class);

  public static final ChildDescriptor<TLinCishInitializer> INITIALIZER =
          createChildDescriptor("Initializer", TLinCishInitializer.class);

  public static final Descriptor DESCRIPTOR = new Descriptor(
          DECLARATOR, INITIALIZER
  );

  /**
   * Shorthand for a declaration without an initializer; the initializer slot is given null.
   */
  public TLinCishInitDeclarator(ALinCishDeclarator aDeclarator) {
    this(aDeclarator, null);
  }

  public TLinCishInitDeclarator(ALinCishDeclarator aDeclarator, TLinCishInitializer aInitializer) {
    super(DESCRIPTOR);
    setChild(DECLARATOR, aDeclarator);
    setChild(INITIALIZER, aInitializer);
  }

  @Override
  public void accept(ALinCishVisitor aVisitor) {
    aVisitor.visit(this);
  }

  @Override
  public String toString() {
    StringBuilder b = new StringBuilder();
    b.append(getChild(DECLARATOR));
    // For declarator x and initializer 5 this yields "x = 5"; without an initializer the result is
    // just "x".
    TLinCishInitializer initializer = getChild(INITIALIZER);
    if (initializer != null) {
      b.append(" = ");
      b.append(initializer);
    }
    return b.toString();
  }

}
