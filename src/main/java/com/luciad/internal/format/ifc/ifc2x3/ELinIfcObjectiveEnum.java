/*
 * Eight constants: six objective values, then USERDEFINED and NOTDEFINED last.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public enum ELinIfcObjectiveEnum {
  CODECOMPLIANCE,
  DESIGNINTENT,
  HEALTHANDSAFETY,
  REQUIREMENT,
  SPECIFICATION,
  TRIGGERCONDITION,
  USERDEFINED,
  NOTDEFINED
}
