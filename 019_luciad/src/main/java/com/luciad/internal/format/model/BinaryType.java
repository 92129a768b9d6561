/*
 * Scalar reported as java.lang.Object; any attempt to parse text into it throws a
 * RuntimeException.
 */
package com.luciad.internal.format.model;

class BinaryType extends BasicType {

  BinaryType(Class aClass) {
    super(aClass);
  }

  @Override
  Object parseValue(String aValue) {
    throw new RuntimeException("Couldn't convert " + aValue + " to Binary");
  }
}
