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

  /**
   * Returns an expression that evaluates to the then-expression when the condition holds, and to the
   * else-expression otherwise.
   */
  @SuppressWarnings("unchecked")
  public static <T> ILcdExpression<T> ifThenElse(final ILcdExpression<Boolean> aIf, final ILcdExpression<T> aThen, final ILcdExpression<T> aElse) {
    return new ILinExpression<T>() {
      @Override
      public void visit(ILinExpressionVisitor aVisitor) {
        aVisitor.ifThenElse((ILinExpression<Boolean>) aIf, (ILinExpression<T>) aThen, (ILinExpression<T>) aElse);
      }
    };
  }

  /**
   * Returns an expression that evaluates to the value at the index the index expression gives, or to the
   * default when that index is outside the values.
   */
  @SuppressWarnings("unchecked")
  public static <T> ILcdExpression<T> map(final ILcdExpression<? extends Number> aIndex, ILcdExpression<T>[] aValues, final ILcdExpression<T> aDefault) {
    final ILinExpression<T>[] values = new ILinExpression[aValues.length];
    for (int i = 0; i < aValues.length; i++) {
      values[i] = (ILinExpression<T>) aValues[i];
    }
    return new ILinExpression<T>() {
      @Override
      public void visit(ILinExpressionVisitor aVisitor) {
        aVisitor.map((ILinExpression<Number>) aIndex, values, (ILinExpression<T>) aDefault);
      }
    };
  }

  /**
   * Returns an expression that tells whether both expressions evaluate to equal values.
   */
  public static <T> ILcdExpression<Boolean> eq(ILcdExpression<T> aFirst, ILcdExpression<T> aSecond) {
    return function(ILinExpressionVisitor.EQ, aFirst, aSecond);
  }

  /**
   * Returns an expression that evaluates to the sum of both expressions.
   */
  public static <T extends Number> ILcdExpression<T> add(ILcdExpression<T> aFirst, ILcdExpression<? extends Number> aSecond) {
    return function(ILinExpressionVisitor.ADD, aFirst, aSecond);
  }

  /**
   * Returns an expression that keeps the value of the expression between the minimum and the maximum: the
   * maximum of the value and the minimum, limited to the maximum.
   */
  public static <T extends Number> ILcdExpression<T> clamp(ILcdExpression<T> aValue, ILcdExpression<? extends Number> aMinimum,
                                                         ILcdExpression<? extends Number> aMaximum) {
    return function(ILinExpressionVisitor.MIN, function(ILinExpressionVisitor.MAX, aValue, aMinimum), aMaximum);
  }

  private static <T> ILinExpression<T> function(final String aFunctionName, ILcdExpression<?>... aParameters) {
    final ILinExpression[] parameters = new ILinExpression[aParameters.length];
    for (int i = 0; i < aParameters.length; i++) {
      parameters[i] = (ILinExpression) aParameters[i];
    }
    return new ILinExpression<T>() {
      @Override
      public void visit(ILinExpressionVisitor aVisitor) {
        aVisitor.function(aFunctionName, parameters);
      }
    };
  }
}
