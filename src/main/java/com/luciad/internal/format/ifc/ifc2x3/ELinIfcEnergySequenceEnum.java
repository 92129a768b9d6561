/*
 * Six constants: four ordered levels, then USERDEFINED and NOTDEFINED last.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public enum ELinIfcEnergySequenceEnum {
  PRIMARY,
  SECONDARY,
  TERTIARY,
  AUXILIARY,
  USERDEFINED,
  NOTDEFINED
}
