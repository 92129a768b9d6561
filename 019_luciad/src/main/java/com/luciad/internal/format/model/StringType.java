/*
 * Text scalar; parsing returns the input string unchanged.
 */
package com.luciad.internal.format.model;

class StringType extends BasicType {

  StringType(Class aClass) {
    super(aClass);
  }

  @Override
  Object parseValue(String aValue) {
    return aValue;
  }
}
