package com.luciad.internal.imaging.lang.ast;

/**
 * AST node for do-while statement.
 */
public class TLinCishDoWhileStatement extends ALinCishStatement {

  /**
   * Child descriptor for the statement.
   */
  public static final ALinCishASTNode.ChildDescriptor<ALinCishStatement> STATEMENT = createChildDescriptor( "Statement", ALinCishStatement.class );

  /**
   * Child descriptor for the while condition.
   */
  public static final ALinCishASTNode.ChildDescriptor<ALinCishExpression> CONDITION = createChildDescriptor( "Condition", ALinCishExpression.class );

  /**
   * Descriptor for the node.
   */
  public static final ALinCishASTNode.Descriptor DESCRIPTOR = new ALinCishASTNode.Descriptor(
      LABEL,
      STATEMENT,
      CONDITION
  );

  /**
   * @param aWhileStatement the statement
   * @param aWhileCondition the condition
   */
  public TLinCishDoWhileStatement( ALinCishStatement aWhileStatement, ALinCishExpression aWhileCondition ) {
    super( DESCRIPTOR );
    setChild( STATEMENT, aWhileStatement );
    setChild( CONDITION, aWhileCondition );
  }

  @Override
  public String toString() {
    // Only the first line of the body gets the two-space indent.
    return "do\n  " + getChild( STATEMENT ) + "\nwhile(" + getChild( CONDITION ) + ");";
  }

  @Override
  public void accept( ALinCishVisitor aVisitor ) {
    aVisitor.visit( this );
  }

}
