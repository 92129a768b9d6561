/*
 * Root AST node that holds every top-level declaration or definition as a repeated EXTERNAL_DECL
 * child of any node type.
 */
package com.luciad.internal.imaging.lang.ast;

public class TLinCishTranslationUnit extends ALinCishASTNode {

  public static final ChildDescriptor<ALinCishASTNode> EXTERNAL_DECL = createChildDescriptor("ExternalDeclaration",
                                                                                             ALinCishASTNode.class);

  public static final Descriptor DESCRIPTOR = new Descriptor(EXTERNAL_DECL);

  public TLinCishTranslationUnit() {
    super(DESCRIPTOR);
  }

  @Override
  public String toString() {
    StringBuilder ret = new StringBuilder();
    if (getChildCount() > 0) {
      for (ALinCishASTNode child : getChildren()) {
        // String.valueOf renders a null child as "null". Each child's text is then added with a
        // two-space prefix.
        appendPrefixedString("  ", String.valueOf(child), ret);
      }
      // Drops the last character the loop wrote. The child-count guard keeps an empty unit from
      // reaching setLength with -1.
      ret.setLength( ret.length()-1 );
    }
    return ret.toString();
  }

  @Override
  public void accept(ALinCishVisitor aVisitor) {
    aVisitor.visit(this);
  }
}
