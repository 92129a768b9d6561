/*
 * Controller kinds from floating to two-position; the trailing comma after NOTDEFINED is legal
 * Java and adds no member.
 */
package com.luciad.internal.format.ifc.ifc4x3;

/**
 * Names follow the IFC2x3 schema literals exactly.
 */
public enum ELinIfcControllerTypeEnum {
  FLOATING,
  PROPORTIONAL,
  PROPORTIONALINTEGRAL,
  PROPORTIONALINTEGRALDERIVATIVE,
  TIMEDTWOPOSITION,
  TWOPOSITION,
  USERDEFINED,
  NOTDEFINED,
}
