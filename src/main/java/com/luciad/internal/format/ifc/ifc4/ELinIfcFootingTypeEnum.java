/*
 * Fixed set of footing kinds; the semicolon after NOTDEFINED only closes the constant list.
 */
package com.luciad.internal.format.ifc.ifc4;

/**
 * Footing kinds; USERDEFINED and NOTDEFINED come last, after the named kinds.
 */
public enum ELinIfcFootingTypeEnum {
  CAISSON_FOUNDATION,
  FOOTING_BEAM,
  PAD_FOOTING,
  PILE_CAP,
  STRIP_FOOTING,
  USERDEFINED,
  NOTDEFINED;
}
