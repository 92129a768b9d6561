/*
 * Tree node for a C brace block. It holds any number of BLOCK_ITEM statements, plus an optional
 * label slot, and prints them as an indented block.
 */
package com.luciad.internal.imaging.ast;

public class CompoundStatement extends Statement {
  public static final NodeKey<Statement> BLOCK_ITEM = newKey("BlockItem", Statement.class);
  public static final ChildKeys PROPERTIES = new ChildKeys(labelKey, BLOCK_ITEM);

  public CompoundStatement() {
    super(PROPERTIES);
  }

  /**
   * Items are appended in argument order, and that order is the printed order.
   */
  public CompoundStatement(Statement... blockItems) {
    this();
    for (Statement blockItem : blockItems) {
      this.addChild(BLOCK_ITEM, blockItem);
    }
  }

  @Override
  public String toString() {
    StringBuilder result = new StringBuilder();
    result.append("{\n");
    // Each child's text is indented by two spaces through indentInto. An empty block prints
    // "{\n}".
    for (AstNode aChild : getChildren()) {
      indentInto("  ", String.valueOf(aChild), result);
    }
    result.append("}");
    return result.toString();
  }

  @Override
  public void accept(AstVisitor visitor) {
    visitor.visitCompoundStatement(this);
  }
}
