/*
 * Gives random access to values by int index, returned as plain Objects.
 */
package com.luciad.internal.format.vpf;

public interface IndexedValueSource {
  public Object getValue( int aIndex );
}
