/*
 * Tests two kinds of argument, each with its own accept method.
 */
package com.luciad.internal.view.query;

interface DualPredicate<T1, T2> {
  boolean acceptsFirst(T1 object);

  boolean acceptsSecond(T2 object);
}
