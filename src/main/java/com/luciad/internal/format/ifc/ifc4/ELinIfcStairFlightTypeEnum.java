/*
 * Stair flight shapes from STRAIGHT to FREEFORM, plus the USERDEFINED and NOTDEFINED constants.
 */
package com.luciad.internal.format.ifc.ifc4;

public enum ELinIfcStairFlightTypeEnum {
  STRAIGHT, WINDER, SPIRAL, CURVED, FREEFORM, USERDEFINED, NOTDEFINED
}
