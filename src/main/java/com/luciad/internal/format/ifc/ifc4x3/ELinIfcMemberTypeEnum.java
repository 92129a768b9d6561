/*
 * Lists nineteen structural member kinds in alphabetical order, including MEMBER itself, followed
 * by USERDEFINED and NOTDEFINED.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public enum ELinIfcMemberTypeEnum {
  ARCH_SEGMENT,
  BRACE,
  CHORD,
  COLLAR,
  MEMBER,
  MULLION,
  PLATE,
  POST,
  PURLIN,
  RAFTER,
  STAY_CABLE,
  STIFFENING_RIB,
  STRINGER,
  STRUCTURALCABLE,
  STRUT,
  STUD,
  SUSPENDER,
  SUSPENSION_CABLE,
  TIEBAR,
  USERDEFINED,
  NOTDEFINED;
}
