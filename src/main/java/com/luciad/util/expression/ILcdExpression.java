package com.luciad.util.expression;

/**
 * Generic, type-safe, expression.
 * An expression represents any element that can return an object of type
 * T, when it is evaluated.
 * This is the basic interface for expressions.
 */
public interface ILcdExpression<T> {
}
