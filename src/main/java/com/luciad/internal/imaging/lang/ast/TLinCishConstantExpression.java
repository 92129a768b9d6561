package com.luciad.internal.imaging.lang.ast;

/**
 * AST node for constant expressions.
 */
public class TLinCishConstantExpression extends ALinCishExpression {

  /**
   * Descriptor for the node.
   */
  public static final ALinCishASTNode.Descriptor DESCRIPTOR = new ALinCishASTNode.Descriptor();

  /**
   * Constant value of the expression.
   */
  public final String fConstant;

  /**
   * Creates a node.
   *
   * @param aConstant the constant value
   */
  public TLinCishConstantExpression( String aConstant ) {
    super( DESCRIPTOR );
    // Kept as source text, not a parsed number; toString returns it unchanged.
    fConstant = aConstant;
  }

  /**
   * Returns the expression's constant value.
   *
   * @return the expression's constant value.
   */
  public String getConstant() {
    return fConstant;
  }

  @Override
  public String toString() {
    return fConstant;
  }

  @Override
  public void accept( ALinCishVisitor aVisitor ) {
    aVisitor.visit( this );

  }
}
