package com.luciad.internal.imaging.lang.ast;

import java.util.List;

/**
 * AST node for constructor calls, such as: "float4( 4, 5, 6, 7 )".
 */
public class TLinCishConstructorExpression extends ALinCishExpression {

  /**
   * Child descriptor for "Type".
   */
  public static final ALinCishASTNode.ChildDescriptor<TLinCishType> TYPE = createChildDescriptor( "Type", TLinCishType.class );

  /**
   * Child descriptor for arguments.
   */
  public static final ALinCishASTNode.ChildDescriptor<ALinCishExpression> ARGUMENT_EXPRESSION = createChildDescriptor( "ArgumentExpression", ALinCishExpression.class );

  /**
   * Descriptor for call node.
   */
  public static final ALinCishASTNode.Descriptor DESCRIPTOR = new ALinCishASTNode.Descriptor(
      TYPE,
      ARGUMENT_EXPRESSION
  );

  /**
   * Creates a node.
   *
   * @param aType the type
   * @param aArgs the call arguments
   */
  public TLinCishConstructorExpression( TLinCishType aType, List<ALinCishExpression> aArgs ) {
    super( DESCRIPTOR );
    setChild( TYPE, aType );
    for ( ALinCishExpression arg : aArgs ) {
      addChild( ARGUMENT_EXPRESSION, arg );
    }
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append( getChild( TYPE ) );
    sb.append( "(" );
    List<? extends ALinCishExpression> arguments = getChildren( ARGUMENT_EXPRESSION );
    if ( !arguments.isEmpty() ) {
      for ( ALinCishASTNode argNode : arguments ) {
        sb.append( argNode ).append( ", " );

      }
      // Removes the last ", " separator, e.g. "float4(4, 5, " becomes "float4(4, 5".
      sb.setLength( sb.length() - 2 );
    }

    sb.append( ")" );
    return sb.toString();
  }

  @Override
  public void accept( ALinCishVisitor aVisitor ) {
    aVisitor.visit( this );
  }
}
