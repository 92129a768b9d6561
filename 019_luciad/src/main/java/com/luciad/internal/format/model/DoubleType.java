/*
 * Parses with Double.valueOf; malformed text throws NumberFormatException.
 */
package com.luciad.internal.format.model;

class DoubleType extends BasicType {

  DoubleType(Class aClass) {
    super(aClass);
  }

  @Override
  Object parseValue(String aValue) {
    return Double.valueOf(aValue);
  }
}
