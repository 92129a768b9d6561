/*
 * Extracts a value of type V from an object of type O.
 */
package com.luciad.internal.util;

public interface ValueAccessor<O, V> {

  V access(O object);

}
