/*
 * Tests whether an element belongs to one group of elements.
 */
package com.luciad.internal.format.e57.panoramics.grouping;

public interface Group {

  boolean matches(Object att);

}
