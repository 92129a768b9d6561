package com.luciad.internal.util;

/**
 * Provides access to some attribute of objects of type <code>O</code>.
 *
 * @param <O> the type for which the attribute is defined
 * @param <V> the attribute type
 */
public interface ILinAccessor<O, V> {
    /**
     * Reads the attribute of type V from aObject.
     */
    V access(O aObject);
}
