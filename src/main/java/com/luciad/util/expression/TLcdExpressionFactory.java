package com.luciad.util.expression;

import com.luciad.internal.util.expression.ILinExpression;
import com.luciad.internal.util.expression.ILinExpressionVisitor;
import com.luciad.internal.util.expression.TLinParameter;

/**
 * Factory for creating expressions and parameter objects.
 */
public class TLcdExpressionFactory {

  /**
   * Creates a wrapper for a constant value.
   *
   * @param aValue The value to wrap.
   * @param <T>    The type of the constant.
   *
   * @return An expression object wrapping the constant.
   */
  public static <T> ILcdExpression<T> constant(final T aValue) {
    // The constant is captured in the anonymous expression and handed to the visitor on every
    // visit; the value object itself is not copied.
    return new ILinExpression<T>() {
      @Override
      public void visit(ILinExpressionVisitor aVisitor) {
        aVisitor.constant(aValue);
      }
    };
  }

  /**
   * Creates an empty parameter instance.
   *
   * @param aName          A descriptive name for the parameter.
   * @param aStartingValue The starting value for the parameter.
   * @param <T>            The type of the parameter value.
   *
   * @return An instance for the parameter object.
   */
  public static <T> ILcdParameter<T> parameter(String aName, T aStartingValue) {
    // Parameters are only created here, as ILcdParameter states it cannot be implemented directly.
    return new TLinParameter<>(aName, aStartingValue);
  }
}
