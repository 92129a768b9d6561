/*
 * Three-valued boolean scalar: "T" and "F" give true and false, "U" gives null, and any other text
 * throws. A null input and "U" therefore both end up as null.
 */
package com.luciad.internal.format.model;

class NullableBooleanType extends BasicType {

  NullableBooleanType(Class aClass) {
    super(aClass);
  }

  @Override
  Object parseValue(String aValue) {
    if ("T".equals(aValue)) {
      return true;
    } else if ("F".equals(aValue)) {
      return false;
    } else if ("U".equals(aValue)) {
      // an unknown value maps to null
      return null;
    } else {
      throw new RuntimeException("Couldn't convert " + aValue + " to Boolean");
    }
  }
}
