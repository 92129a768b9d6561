package com.luciad.internal.imaging.lang.ast;

/**
 * AST node for empty expressions, which will be used within for statements, e.g.: "for ( int i = 0; ; i++ )"
 */
public class TLinCishEmptyExpression extends ALinCishExpression {

  /**
   * Descriptor for the node.
   */
  public static final ALinCishASTNode.Descriptor DESCRIPTOR = new ALinCishASTNode.Descriptor();

  /**
   * Creates a new node.
   */
  public TLinCishEmptyExpression() {
    super( DESCRIPTOR );
  }

  @Override
  public String toString() {
    return "";
  }

  /**
   * Does not call the visitor, so visitors never see empty expressions.
   */
  @Override
  public void accept( ALinCishVisitor aVisitor ) {
    // nothing to do
  }
}
