/*
 * Root node holding the top-level declarations in order under a single key. It prints them one
 * after another, each indented two spaces.
 */
package com.luciad.internal.imaging.ast;

import java.util.List;

public class TranslationUnit extends AstNode {

  public static final NodeKey<AstNode> externalDeclarations = newKey("ExternalDeclaration", AstNode.class);

  public static final ChildKeys unitKeys = new ChildKeys(externalDeclarations);

  /**
   * Declarations keep argument order; null entries are dropped by addChild.
   */
  public TranslationUnit(AstNode... vertices) {
    this();
    for (AstNode node : vertices) {
      addChild(externalDeclarations, node);
    }
  }

  public TranslationUnit() {
    super(unitKeys);
  }

  /**
   * Unlike AstNode.toString there is no class-name header line; an empty unit prints as "", and
   * otherwise the last newline is trimmed.
   */
  @Override
  public String toString() {
    StringBuilder buffer = new StringBuilder();
    if (getChildCount() > 0) {
      List<AstNode> children = getChildren();
      for (AstNode node : children) {
        indentInto("  ", String.valueOf(node), buffer);
      }
      buffer.setLength(buffer.length() - 1);
    }
    return buffer.toString();
  }

  public void accept(AstVisitor visitor) {
    visitor.visitTranslationUnit(this);
  }
}
