/*
 * Fourteen constants: twelve member values, then USERDEFINED and NOTDEFINED last.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public enum ELinIfcMemberTypeEnum {
  BRACE,
  CHORD,
  COLLAR,
  MEMBER,
  MULLION,
  PLATE,
  POST,
  PURLIN,
  RAFTER,
  STRINGER,
  STRUT,
  STUD,
  USERDEFINED,
  NOTDEFINED
}
