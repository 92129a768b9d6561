/*
 * Block node whose label and block-item children print between braces, each child line indented by
 * two spaces.
 */
package com.luciad.internal.imaging.lang.ast;

/**
 * A {} block containing declarations and statements.
 */
public class TLinCishCompoundStatement extends ALinCishStatement {
  public static final ChildDescriptor<ALinCishStatement> BLOCK_ITEM = createChildDescriptor("BlockItem", ALinCishStatement.class);
  /**
   * LABEL comes first, so getChildren, visitors and toString handle labels before block items.
   */
  public static final Descriptor DESCRIPTOR = new Descriptor(LABEL, BLOCK_ITEM);

  public TLinCishCompoundStatement() {
    super(DESCRIPTOR);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("{\n");
    for (ALinCishASTNode child : getChildren()) {
      // Every line of a multi-line child, such as a nested block, gets two more spaces of indent.
      appendPrefixedString("  ", String.valueOf(child), sb);
    }
    sb.append("}");
    return sb.toString();
  }

  public void accept(ALinCishVisitor aVisitor) {
    aVisitor.visit(this);
  }
}
