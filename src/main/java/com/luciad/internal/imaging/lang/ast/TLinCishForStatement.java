package com.luciad.internal.imaging.lang.ast;

import java.util.List;

/**
 * AST node for for-statements.
 */
public class TLinCishForStatement extends ALinCishStatement {

  /**
   * Child descriptor for the initialization declaration.
   */
  public static final ALinCishASTNode.ChildDescriptor<TLinCishDeclaration> INIT_DECL = createChildDescriptor( "InitalizationDeclaration", TLinCishDeclaration.class );

  /**
   * Child descriptor for the initialization expression.
   */
  public static final ALinCishASTNode.ChildDescriptor<ALinCishExpression> INIT_EXPR = createChildDescriptor( "InitalizationExpression", ALinCishExpression.class );

  /**
   * Child descriptor for the condition.
   */
  public static final ALinCishASTNode.ChildDescriptor<ALinCishExpression> CONDITION = createChildDescriptor( "Condition", ALinCishExpression.class );

  /**
   * Child descriptor for "next iteration", i.e. the updating actions of the loop variable.
   */
  public static final ALinCishASTNode.ChildDescriptor<ALinCishExpression> NEXT_ITERATION = createChildDescriptor( "NextIteration", ALinCishExpression.class );

  /**
   * Child descriptor for the loop's statement.
   */
  public static final ALinCishASTNode.ChildDescriptor<ALinCishStatement> STATEMENT = createChildDescriptor( "Statement", ALinCishStatement.class );

  /**
   * Descriptor for the node.
   */
  public static final ALinCishASTNode.Descriptor DESCRIPTOR = new ALinCishASTNode.Descriptor(
      LABEL,
      INIT_DECL,
      INIT_EXPR,
      CONDITION,
      NEXT_ITERATION,
      STATEMENT
  );

  /**
   * @param aInit      the initialization declaration
   * @param aCondition the condition
   * @param aNextIter  the "next iteration" actions
   * @param aStatement the loop's statement
   */
  public TLinCishForStatement( TLinCishDeclaration aInit, ALinCishExpression aCondition, List<ALinCishExpression> aNextIter, ALinCishStatement aStatement ) {
    super( DESCRIPTOR );
    // A null initializer, condition or update list just leaves that child absent; toString and
    // visitors must handle the gaps.
    if ( aInit != null ) {
      setChild( INIT_DECL, aInit );
    }
    if ( aCondition != null ) {
      setChild( CONDITION, aCondition );
    }
    if ( aNextIter != null ) {
      // Each update expression becomes its own NEXT_ITERATION child, in order.
      for ( int i = 0; i < aNextIter.size(); i++ ) {
        addChild( NEXT_ITERATION, aNextIter.get( i ) );
      }
    }
    setChild( STATEMENT, aStatement );
  }

  /**
   * @param aInit      the initialization
   * @param aCondition the condition
   * @param aNextIter  the "next iteration" actions
   * @param aStatement the loop's statement
   */
  public TLinCishForStatement( List<ALinCishExpression> aInit, ALinCishExpression aCondition, List<ALinCishExpression> aNextIter, ALinCishStatement aStatement ) {
    super( DESCRIPTOR );
    if ( aInit != null ) {
      for ( int i = 0; i < aInit.size(); i++ ) {
        addChild( INIT_EXPR, aInit.get( i ) );
      }
    }
    if ( aCondition != null ) {
      setChild( CONDITION, aCondition );
    }
    if ( aNextIter != null ) {
      for ( int i = 0; i < aNextIter.size(); i++ ) {
        addChild( NEXT_ITERATION, aNextIter.get( i ) );
      }
    }
    setChild( STATEMENT, aStatement );
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append( "for(" );
    // A declaration's toString already ends in ';', so only the expression and empty cases need
    // one here; after an expression initializer no ';' is added, so output reads
    // "for(i=0cond;...)".
    if ( getChild( INIT_EXPR ) != null ) {
      sb.append( getChild( INIT_EXPR ) );
    }
    else if ( getChild( INIT_DECL ) != null ) {
      sb.append( getChild( INIT_DECL ) );
    }
    else {
      // Empty initializer still needs its separator, giving "for(;".
      sb.append( ";" );
    }
    if ( getChild( CONDITION ) != null ) {
      sb.append( getChild( CONDITION ) );
    }
    sb.append( ";" );
    if ( getChild( NEXT_ITERATION ) != null ) {
      // Only the first update expression is printed.
      sb.append( getChild( NEXT_ITERATION ) );
    }
    sb.append( ")\n  " ).append( getChild( STATEMENT ) );
    return sb.toString();
  }

  @Override
  public void accept( ALinCishVisitor aVisitor ) {
    aVisitor.visit( this );
  }
}
