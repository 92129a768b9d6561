package com.luciad.util.expression;

/**
 * Hierarchical object representation of an expression
 *
 * @param <T> the type to which this expression evaluates
 */
public interface Expression<T> {
    // marker interface
}
