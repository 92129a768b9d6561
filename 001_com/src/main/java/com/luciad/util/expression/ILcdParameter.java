package com.luciad.util.expression;

/**
 * Specific expression that refers to a modifiable value.
 * Managing of the value is (intentionally) not defined by this interface.
 * <p>
 * You cannot implement this interface by yourself. Use the {@link com.luciad.util.expression.TLcdExpressionFactory}
 * class to create an instance of this interface.
 * </p>
 */
public interface ILcdParameter<T> extends ILcdExpression<T> {
}
