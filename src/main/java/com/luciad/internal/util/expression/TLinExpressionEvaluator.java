package com.luciad.internal.util.expression;

import com.luciad.shape.ILcdShape;
import com.luciad.util.expression.ILcdExpression;

import java.util.Stack;

/**
 * Base visitor pattern visitor implementation for evaluation of expressions.
 */
public abstract class TLinExpressionEvaluator
    implements ILinExpressionVisitor {

  /**
   * The same domain object and geometry are passed to every attribute in the visited expression.
   */
  protected final Object fDomainObject;
  protected final ILcdShape fGeometry;

  /**
   * Raw stack of intermediate values. The top expression leaves exactly one value, and evaluate
   * pops it.
   */
  protected final Stack fStack = new Stack();

  /**
   * Convenience constructor which sets the domain object and geometry.
   *
   * @param aDomainObject domain-object to expect on all methods
   * @param aGeometry     geometry to expect on all methods
   */
  public TLinExpressionEvaluator(Object aDomainObject,
                                 ILcdShape aGeometry) {
    fDomainObject = aDomainObject;
    fGeometry = aGeometry;
  }

  /**
   * Convenience method for evaluating the specified expression.
   *
   * @param aExpression top expression to initiate visiting
   * @param <T>         return type
   * @return            the return
   */
  public <T> T evaluate(ILcdExpression<T> aExpression) {
    ((ILinExpression)aExpression).visit(this);
    // Unchecked cast. The expression must implement ILinExpression, or the cast above throws
    // ClassCastException.
    return (T) fStack.pop();
  }

  /*
   * Implementation of the ILinExpressionVisitor interface.
   */
  public <T> void attribute(ALinAttribute<T> aAttribute) {
    // The two-argument getValue is used, so semantic indices play no part in evaluation here.
    fStack.push(aAttribute.getValue(fDomainObject, fGeometry));
  }

  /*
   * Implementation of the ILinExpressionVisitor interface.
   */
  public <T> void parameter(TLinParameter<T> aParameter) {
    fStack.push(aParameter.getValue());
  }

  /*
   * Implementation of the ILinExpressionVisitor interface.
   */
  public <T> void constant(T aConstant) {
    fStack.push(aConstant);
  }
}
