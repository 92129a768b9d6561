package com.luciad.internal.imaging.lang.ast;

import java.util.List;

/**
 * AST node for call expression.
 */
public class TLinCishCallExpression extends ALinCishExpression {

  /**
   * Child descriptor for name of the callee.
   */
  public static final ALinCishASTNode.ChildDescriptor<TLinCishIdentifier> NAME = createChildDescriptor( "Name", TLinCishIdentifier.class );

  /**
   * Child descriptor for call arguments.
   */
  public static final ALinCishASTNode.ChildDescriptor<ALinCishExpression> ARGUMENT_EXPRESSION = createChildDescriptor( "ArgumentExpression", ALinCishExpression.class );

  /**
   * Descriptor for call node.
   */
  public static final ALinCishASTNode.Descriptor DESCRIPTOR = new ALinCishASTNode.Descriptor(
      NAME,
      ARGUMENT_EXPRESSION
  );

  /**
   * Stored as a plain field rather than a child, so it is not among the children returned by
   * getChildren and stays outside the NAME and ARGUMENT_EXPRESSION layout; may be null when the
   * callee is not resolved yet.
   */
  private final ALinCishASTNode function;

  /**
   * Creates a node.
   *
   * @param aName     the name of the callee
   * @param aArgs     the call arguments
   * @param aFunction the function that is called here (if known by now)
   */
  public TLinCishCallExpression( TLinCishIdentifier aName, List<ALinCishExpression> aArgs, ALinCishASTNode aFunction ) {
    super( DESCRIPTOR );
    setChild( NAME, aName );
    function = aFunction;
    // Arguments are added in list order, which is the order toString prints them; an empty list
    // leaves no ARGUMENT_EXPRESSION children.
    for ( ALinCishExpression arg : aArgs ) {
      addChild( ARGUMENT_EXPRESSION, arg );
    }
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append( getChild( NAME ) );
    sb.append( "(" );
    List<? extends ALinCishExpression> arguments = getChildren( ARGUMENT_EXPRESSION );
    if ( !arguments.isEmpty() ) {
      for ( ALinCishASTNode argNode : arguments ) {
        sb.append( argNode ).append( ", " );

      }
      // Drops the trailing ", " left by the loop, e.g. "f(a, b, " becomes "f(a, b"; only done when
      // there was at least one argument.
      sb.setLength( sb.length() - 2 );
    }

    sb.append( ")" );
    return sb.toString();
  }

  @Override
  public void accept( ALinCishVisitor aVisitor ) {
    aVisitor.visit( this );
  }

  /**
   * Returns the function that is called here (if known by now).
   *
   * @return the function that is called here (if known by now)
   */
  public ALinCishASTNode getFunction() {
    return function;
  }
}
