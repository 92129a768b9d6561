/*
 * Combines two int operands into one int result; implementations define the operation.
 */
package com.luciad.internal.format.vpf;

public interface BinaryIntOperation {
  public int apply( int aLeft, int aRight );
}
