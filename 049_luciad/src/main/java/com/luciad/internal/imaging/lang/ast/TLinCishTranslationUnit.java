/*
 * Models a whole translation unit as an AST node whose children, kept in insertion order under one
 * child slot, are its external declarations. toString hands each child's text with a two-space
 * prefix to appendPrefixedString, and accept dispatches to the visitor.
 */
package com.luciad.internal.imaging.lang.ast;

public class TLinCishTranslationUnit extends ALinCishASTNode {

  public static final ChildDescriptor<ALinCishASTNode> EXTERNAL_DECL = createChildDescriptor("ExternalDeclaration", ALinCishASTNode.class);
  
  public static final Descriptor DESCRIPTOR = new Descriptor(EXTERNAL_DECL);
  
  public TLinCishTranslationUnit(ALinCishASTNode... aExternalDeclarations) {
    this();
    for (ALinCishASTNode functionDefinition : aExternalDeclarations) {
      addChild(EXTERNAL_DECL, functionDefinition);
    }
  }
  
  public TLinCishTranslationUnit() {
    super(DESCRIPTOR);
  }

  @Override
  public String toString() {
    StringBuilder ret = new StringBuilder();
    
    if (getChildCount() > 0) {
      for (ALinCishASTNode child : getChildren()) {
        appendPrefixedString("  ", String.valueOf(child), ret);
      }
      // Removes the last character left after the final child; this runs only when there is at
      // least one child.
      ret.setLength(ret.length()-1);
    }
    
    return ret.toString();
  }

  @Override
  public void accept(ALinCishVisitor aVisitor) {
    aVisitor.visit( this );
  }
}
