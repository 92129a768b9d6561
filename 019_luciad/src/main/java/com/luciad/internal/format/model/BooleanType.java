/*
 * Boolean scalar read from exact letters: "T" gives true and "F" gives false. Any other text,
 * lowercase included, throws a RuntimeException.
 */
package com.luciad.internal.format.model;

class BooleanType extends BasicType {

  BooleanType(Class aClass) {
    super(aClass);
  }

  @Override
  Object parseValue(String aValue) {
    if ("T".equals(aValue)) {
      return true;
    } else if ("F".equals(aValue)) {
      return false;
    } else {
      throw new RuntimeException("Couldn't convert " + aValue + " to Boolean");
    }
  }
}
