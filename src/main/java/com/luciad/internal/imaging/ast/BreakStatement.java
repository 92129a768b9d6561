/*
 * Tree node for a C break statement. Its only child slot is the shared labelKey, and toString
 * prints just "break;" with no label text.
 */
package com.luciad.internal.imaging.ast;

/**
 * {@code break; }
 */
public class BreakStatement extends Statement {

  public static final ChildKeys PROPERTIES = new ChildKeys(labelKey);

  public BreakStatement() {
    super(PROPERTIES);
  }

  @Override
  public String toString() {
    return "break;";
  }

  @Override
  public void accept(AstVisitor visitor) {
    visitor.visitBreakStatement(this);
  }
}
