/*
 * Ignores the second condition result and returns the first unchanged.
 */
package com.luciad.internal.geosym;

final class PassThroughOperator extends BooleanOperator {

  PassThroughOperator(boolean value) {
    super(value);
  }

  @Override
  public boolean combine(boolean p, boolean q) {
    return p;
  }
}
