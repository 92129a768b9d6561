/*
 * Parsed the same way as DoubleType, with Double.valueOf; bad text throws NumberFormatException.
 */
package com.luciad.internal.format.model;

class RealType extends BasicType {

  RealType(Class aClass) {
    super(aClass);
  }

  @Override
  Object parseValue(String aValue) {
    return Double.valueOf(aValue);
  }
}
