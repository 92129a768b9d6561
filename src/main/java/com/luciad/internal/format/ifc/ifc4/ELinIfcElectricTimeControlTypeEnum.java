/*
 * Fixed set of time control kinds; values() returns five constants with RELAY first.
 */
package com.luciad.internal.format.ifc.ifc4;

/**
 * Electric time control types, ending in the usual USERDEFINED and NOTDEFINED pair.
 */
public enum ELinIfcElectricTimeControlTypeEnum {
  RELAY,
  TIMECLOCK,
  TIMEDELAY,
  USERDEFINED,
  NOTDEFINED
}
