package com.luciad.internal.imaging.lang.ast;

/**
 * AST node for "continue;" statement.
 */
public class TLinCishContinueStatement extends ALinCishStatement {

  /**
   * Descriptor for the node.
   */
  public static final ALinCishASTNode.Descriptor DESCRIPTOR = new ALinCishASTNode.Descriptor(
      LABEL
  );

  /**
   * Creates a new node.
   */
  public TLinCishContinueStatement() {
    super( DESCRIPTOR );
  }

  @Override
  public String toString() {
    // Any LABEL child is not printed.
    return "continue;";
  }

  @Override
  public void accept( ALinCishVisitor aVisitor ) {
    aVisitor.visit( this );
  }

}
