package com.luciad.internal.util.expression;

import com.luciad.util.expression.ILcdExpression;
import com.luciad.util.expression.TLcdExpressionFactory;

import java.util.Stack;

/**
 * Visitor role implementation used to create a copy
 * of an expressions.
 *
 */
public class TLinCopyExpressionVisitor
    implements ILinExpressionVisitor {

  protected Stack<ILcdExpression> fExpressionStack = new Stack<ILcdExpression>();

  /**
   * Creates and returns a copy of an ILcdExpression.
   *
   * @param aExpression seed expression for the copy
   * @return            the copy of <code>aExpression</code>
   */
  public <T> ILcdExpression<T> copy(ILcdExpression<T> aExpression) {
    // A null expression gives null, and nothing is visited.
    if(aExpression == null) {
      return null;
    }

    ((ILinExpression) aExpression).visit(this);

    // Each visit pushes exactly one expression, so this pop gives the copy of aExpression. The
    // stack belongs to this visitor, so overlapping copies on one instance would mix their
    // results.
    return (ILcdExpression<T>) fExpressionStack.pop();
  }

  /*
  * Implementation of the ILinExpressionVisitor interface.
  */
  public <T> void attribute(ALinAttribute<T> aAttribute) {
    // Attributes and parameters are pushed as the same instances, not duplicated. Only constants
    // get a new expression.
    fExpressionStack.push(aAttribute);
  }

  /*
  * Implementation of the ILinExpressionVisitor interface.
  */
  public <T> void parameter(TLinParameter<T> aParameter) {
    fExpressionStack.push(aParameter);
  }

  /*
  * Implementation of the ILinExpressionVisitor interface.
  */
  public <T> void constant(T aConstant) {
    fExpressionStack.push(TLcdExpressionFactory.constant(aConstant));
  }
}
