/*
 * Parses with Integer.valueOf; non-numeric or out-of-range text throws NumberFormatException.
 */
package com.luciad.internal.format.model;

class IntegerType extends BasicType {

  IntegerType(Class aClass) {
    super(aClass);
  }

  @Override
  Object parseValue(String aValue) {
    return Integer.valueOf(aValue);
  }
}
