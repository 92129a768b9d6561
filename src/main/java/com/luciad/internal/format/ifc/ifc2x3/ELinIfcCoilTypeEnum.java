/*
 * Coil kinds for cooling and heating, then USERDEFINED and NOTDEFINED.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public enum ELinIfcCoilTypeEnum {
  DXCOOLINGCOIL,
  WATERCOOLINGCOIL,
  STEAMHEATINGCOIL,
  WATERHEATINGCOIL,
  ELECTRICHEATINGCOIL,
  GASHEATINGCOIL,
  USERDEFINED,
  NOTDEFINED,
}
