/*
 * Shading device kinds JALOUSIE, SHUTTER and AWNING, plus the USERDEFINED and NOTDEFINED
 * constants.
 */
package com.luciad.internal.format.ifc.ifc4;

public enum ELinIfcShadingDeviceTypeEnum {
  JALOUSIE, SHUTTER, AWNING, USERDEFINED, NOTDEFINED
}
