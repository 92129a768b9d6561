/*
 * Lists seven coil kinds in alphabetical order, then USERDEFINED and NOTDEFINED.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public enum ELinIfcCoilTypeEnum {
  /**
   * The member names must match the schema spelling.
   */
  DXCOOLINGCOIL, ELECTRICHEATINGCOIL, GASHEATINGCOIL, HYDRONICCOIL, STEAMHEATINGCOIL, WATERCOOLINGCOIL, WATERHEATINGCOIL, USERDEFINED, NOTDEFINED
}
