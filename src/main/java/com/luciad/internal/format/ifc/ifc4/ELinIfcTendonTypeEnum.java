/*
 * Six constants: four specific values followed by USERDEFINED and NOTDEFINED.
 */
package com.luciad.internal.format.ifc.ifc4;

/**
 * @exclude
 */
public enum ELinIfcTendonTypeEnum {
  BAR,
  COATED,
  STRAND,
  WIRE,
  USERDEFINED,
  NOTDEFINED;
}
