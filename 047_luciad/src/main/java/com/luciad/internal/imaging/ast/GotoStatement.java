package com.luciad.internal.imaging.ast;

/**
 * AST node representing a GoTo statement.
 */
public class GotoStatement extends Statement {

  public static final NodeKey<Name> TARGET = newKey("Target", Name.class);

  public static final ChildKeys SCHEMA = new ChildKeys(
      Statement.labelKey,
      TARGET
  );

  /**
   * Holds the target label as a Name; nothing here checks that the label exists.
   */
  public GotoStatement(Name target) {
    super(SCHEMA);
    setChild(TARGET, target);
  }

  @Override
  public void accept(AstVisitor visitor) {
    visitor.visitGotoStatement(this);
  }
}
