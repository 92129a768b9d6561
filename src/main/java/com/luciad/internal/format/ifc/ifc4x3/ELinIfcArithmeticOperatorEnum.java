/*
 * Names four arithmetic operators, declared in alphabetical order.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public enum ELinIfcArithmeticOperatorEnum {
  /**
   * A closed operator set with no USERDEFINED escape.
   */
  ADD, DIVIDE, MULTIPLY, SUBTRACT
}
