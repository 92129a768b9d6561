/*
 * Block entry that holds either a statement or a declaration, in separate slots.
 */
package com.luciad.internal.imaging.lang.ast;

public class TLinCishBlockItem extends ALinCishASTNode {

  public static final ChildDescriptor<ALinCishStatement> STATEMENT = createChildDescriptor("Statement", ALinCishStatement.class);
  public static final ChildDescriptor<TLinCishDeclaration> DECLARATION = createChildDescriptor("Declaration", TLinCishDeclaration.class);

  public static final Descriptor DESCRIPTOR = new Descriptor(STATEMENT, DECLARATION);

  public TLinCishBlockItem() {
    super(DESCRIPTOR);
  }

  /**
   * The statement wins if both slots are set. If neither is set, getChild returns null and the
   * call throws NullPointerException.
   */
  public String toString() {
    if (getChild(STATEMENT) != null) {
      return getChild(STATEMENT).toString();
    }
    return getChild(DECLARATION).toString();
  }

  public void accept(ALinCishVisitor aVisitor) {
    aVisitor.visit(this);
  }
}
