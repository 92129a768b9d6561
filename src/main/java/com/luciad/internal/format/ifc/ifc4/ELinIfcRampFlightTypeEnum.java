/*
 * Ramp flight kinds STRAIGHT or SPIRAL, plus the USERDEFINED and NOTDEFINED constants.
 */
package com.luciad.internal.format.ifc.ifc4;

public enum ELinIfcRampFlightTypeEnum {
  STRAIGHT, SPIRAL, USERDEFINED, NOTDEFINED
}
