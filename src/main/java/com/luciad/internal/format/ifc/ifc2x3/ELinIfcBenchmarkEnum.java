/*
 * Six comparison operators, with no user-defined or undefined constant.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public enum ELinIfcBenchmarkEnum {
  GREATERTHAN,
  GREATERTHANOREQUALTO,
  LESSTHAN,
  LESSTHANOREQUALTO,
  EQUALTO,
  NOTEQUALTO,
}
