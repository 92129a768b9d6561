/*
 * Combines two condition results with a logical or, true if either holds.
 */
package com.luciad.internal.geosym;

final class OrOperator extends BooleanOperator {

  OrOperator(boolean value) {
    super(value);
  }

  @Override
  public boolean combine(boolean first, boolean second) {
    return first || second;
  }
}
