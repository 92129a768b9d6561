package com.luciad.internal.imaging.lang.ast;

/**
 * AST node for cast expressions such as: "((int)5.0)".
 */
public class TLinCishCastExpression extends ALinCishExpression {

  /**
   * Child descriptor for "TypeName".
   */
  public static final ALinCishASTNode.ChildDescriptor<TLinCishType> TYPE_NAME = createChildDescriptor( "TypeName", TLinCishType.class );

  /**
   * Child descriptor "Expression".
   */
  public static final ALinCishASTNode.ChildDescriptor<ALinCishExpression> EXPRESSION = createChildDescriptor( "Expression", ALinCishExpression.class );

  /**
   * Descriptor for the node.
   */
  public static final ALinCishASTNode.Descriptor DESCRIPTOR = new ALinCishASTNode.Descriptor(
      TYPE_NAME,
      EXPRESSION
  );

  /**
   * Creates a node.
   *
   * @param aType       the type
   * @param aExpression the expression
   */
  public TLinCishCastExpression( TLinCishType aType, ALinCishExpression aExpression ) {
    super( DESCRIPTOR );
    setChild( TYPE_NAME, aType );
    setChild( EXPRESSION, aExpression );
  }

  @Override
  public String toString() {
    // Fully parenthesized, so (int)5.0 prints as "((int)5.0)" whatever the surrounding context.
    return "((" + getChild( TYPE_NAME ) + ")" + getChild( EXPRESSION ) + ")";
  }

  @Override
  public void accept( ALinCishVisitor aVisitor ) {
    aVisitor.visit( this );
  }
}
