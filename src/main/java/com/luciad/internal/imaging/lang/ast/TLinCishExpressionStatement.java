package com.luciad.internal.imaging.lang.ast;

import java.util.Arrays;
import java.util.List;

/**
 * AST node for expressions as statements, e.g.: "i= k-50;"
 */
public class TLinCishExpressionStatement extends ALinCishStatement {

  /**
   * Child descriptor for the expression.
   */
  public static final ALinCishASTNode.ChildDescriptor<ALinCishExpression> EXPRESSION = createChildDescriptor( "Expression", ALinCishExpression.class );

  /**
   * Descriptor for the node.
   */
  public static final ALinCishASTNode.Descriptor DESCRIPTOR = new ALinCishASTNode.Descriptor(
      LABEL,
      EXPRESSION
  );

  public TLinCishExpressionStatement( ALinCishExpression... aExpression ) {
    // Arrays.asList keeps the argument order, so expressions become children in the order written.
    this( Arrays.asList( aExpression ) );
  }

  /**
   * @param aExpression the expression
   */
  public TLinCishExpressionStatement( List<ALinCishExpression> aExpression ) {
    super( DESCRIPTOR );
    for ( int i = 0; i < aExpression.size(); i++ ) {
      addChild( EXPRESSION, aExpression.get( i ) );
    }
  }

  @Override
  public String toString() {
    // Only the first EXPRESSION child is printed even when several were added.
    return getChild( EXPRESSION ) + ";";
  }

  @Override
  public void accept( ALinCishVisitor aVisitor ) {
    aVisitor.visit( this );
  }
}
