/*
 * Fixed set of junction box kinds; DATA is ordinal 0 and POWER is ordinal 1.
 */
package com.luciad.internal.format.ifc.ifc4;

/**
 * Only two named kinds besides USERDEFINED and NOTDEFINED.
 */
public enum ELinIfcJunctionBoxTypeEnum {
  DATA,
  POWER,
  USERDEFINED,
  NOTDEFINED;
}
