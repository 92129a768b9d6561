/*
 * Motor connection kinds (belt drive, coupling or direct drive), plus USERDEFINED and NOTDEFINED.
 */
package com.luciad.internal.format.ifc.ifc4;

public enum ELinIfcMotorConnectionTypeEnum {
  BELTDRIVE, COUPLING, DIRECTDRIVE, USERDEFINED, NOTDEFINED
}
