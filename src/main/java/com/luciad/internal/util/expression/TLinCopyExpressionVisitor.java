package com.luciad.internal.util.expression;

import com.luciad.util.expression.ILcdExpression;
import com.luciad.util.expression.TLcdExpressionFactory;

import java.util.Stack;

/**
 * An implementation of {@link com.luciad.internal.util.expression.ILinExpressionVisitor} that creates a copy of the expression it visits.
 */
public class TLinCopyExpressionVisitor implements ILinExpressionVisitor {

  /**
   * Post-order results are pushed here; each visit of a node leaves exactly one copied expression
   * on top.
   */
  protected Stack<ILcdExpression> fExpressionStack = new Stack<ILcdExpression>();

  /**
   * Returns a copy of the given expression.
   *
   * @param aExpression an expression that will be copied
   * @return a copy of the given expression, or {@code null} if the given expression is {@code null}
   * @see ILinExpression
   */
  public <T> ILcdExpression<T> copy( ILcdExpression<T> aExpression ) {
    // A null input is answered directly since there is nothing to visit.
    if ( aExpression == null ) {
      return null;
    }
    ((ILinExpression) aExpression).visit( this );
    // The visit left one expression on the stack, which becomes the copy.
    return fExpressionStack.pop();
  }

  @Override
  public <I extends Number, T> void map( final ILinExpression<I> aIndexExpression, ILinExpression<T>[] aValues, ILinExpression<T> aDefault ) {
    // Each child is visited and popped straight away, so the order of visiting does not affect
    // which copy lands where.
    aIndexExpression.visit( this );
    final ILcdExpression newIndexExpression = fExpressionStack.pop();

    aDefault.visit( this );
    final ILcdExpression newDefaultExpression = fExpressionStack.pop();

    final ILcdExpression[] newValues = new ILcdExpression[aValues.length];
    // Filling from the end keeps newValues[i] aligned with aValues[i] because each pop follows its
    // own visit.
    for ( int i = aValues.length - 1; i >= 0; i-- ) {
      aValues[i].visit( this );
      newValues[i] = fExpressionStack.pop();
    }

    fExpressionStack.push( TLcdExpressionFactory.map( newIndexExpression, newValues, newDefaultExpression ) );
  }

  @Override
  public void function( final String aFunctionName, final ILinExpression... aParameters ) {
    final ILinExpression[] newParameters = new ILinExpression[aParameters.length];
    // Parameters are cast back to ILinExpression because the wrapper must pass them to
    // visitor.function.
    for ( int i = aParameters.length - 1; i >= 0; i-- ) {
      aParameters[i].visit( this );
      newParameters[i] = (ILinExpression) fExpressionStack.pop();
    }

    // Wraps the copied parameters in a new function expression with the same name.
    fExpressionStack.push( new ILinExpression<Object>() {
      @Override
      public void visit( ILinExpressionVisitor aVisitor ) {
        aVisitor.function( aFunctionName, newParameters );
      }
    } );

  }

  @Override
  public <T> void ifThenElse( ILinExpression<Boolean> aIfExpression, ILinExpression<T> aThenExpression, ILinExpression<T> aElseExpression ) {
    aElseExpression.visit( this );
    final ILcdExpression newElseExpression = fExpressionStack.pop();

    aThenExpression.visit( this );
    final ILcdExpression newThenExpression = fExpressionStack.pop();

    aIfExpression.visit( this );
    final ILcdExpression newIfExpression = fExpressionStack.pop();

    fExpressionStack.push( TLcdExpressionFactory.ifThenElse( newIfExpression, newThenExpression, newElseExpression ) );
  }

  @Override
  public <T> void attribute( ALinAttribute<T> aAttribute ) {
    // Attributes, painter attributes and parameters are pushed as the same instances, not
    // duplicated, so the copy shares them with the source.
    fExpressionStack.push( aAttribute );
  }

  @Override
  public <T> void painterAttribute( TLinPainterAttribute aAttribute ) {
    fExpressionStack.push( aAttribute );

  }

  @Override
  public <T> void parameter( TLinParameter<T> aParameter ) {
    fExpressionStack.push( aParameter );
  }

  @Override
  public <T> void constant( T aValue ) {
    // Only the constant wrapper is new; the constant value object itself is shared.
    fExpressionStack.push( TLcdExpressionFactory.constant( aValue ) );
  }
}
