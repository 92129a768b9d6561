/*
 * Four arithmetic operators, with no user-defined or undefined constant.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public enum ELinIfcArithmeticOperatorEnum {
  ADD,
  DIVIDE,
  MULTIPLY,
  SUBTRACT,
}
