/*
 * Fixed set of motor kinds; valueOf matches the exact upper-case spelling, so "DC" resolves and
 * "dc" throws.
 */
package com.luciad.internal.format.ifc.ifc4;

/**
 * Electric motor types, ending in the usual USERDEFINED and NOTDEFINED pair.
 */
public enum ELinIfcElectricMotorTypeEnum {
  DC,
  INDUCTION,
  POLYPHASE,
  RELUCTANCESYNCHRONOUS,
  SYNCHRONOUS,
  USERDEFINED,
  NOTDEFINED
}
