/*
 * Combines two condition results with a logical and.
 */
package com.luciad.internal.geosym;

final class AndOperator extends BooleanOperator {

  AndOperator(boolean value) {
    super(value);
  }

  @Override
  public boolean combine(boolean x, boolean y) {
    return x && y;
  }
}
