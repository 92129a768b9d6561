/*
 * Lists comparison and inclusion tests, each paired with its negation or inclusive variant.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public enum ELinIfcBenchmarkEnum {
  /**
   * Comparison operators, with no USERDEFINED or NOTDEFINED member.
   */
  GREATERTHAN, GREATERTHANOREQUALTO, LESSTHAN, LESSTHANOREQUALTO, EQUALTO, NOTEQUALTO, INCLUDES, NOTINCLUDES, INCLUDEDIN, NOTINCLUDEDIN
}
