/*
 * Tree node for a C continue statement. Like break, its only child slot is the shared labelKey,
 * and toString prints just "continue;".
 */
package com.luciad.internal.imaging.ast;

/**
 * {@code continue; }
 */
public class ContinueStatement extends Statement {

  public static final ChildKeys PROPERTIES = new ChildKeys(labelKey);

  public ContinueStatement() {
    super(PROPERTIES);
  }

  @Override
  public String toString() {
    return "continue;";
  }

  @Override
  public void accept(AstVisitor visitor) {
    visitor.visitContinueStatement(this);
  }
}
