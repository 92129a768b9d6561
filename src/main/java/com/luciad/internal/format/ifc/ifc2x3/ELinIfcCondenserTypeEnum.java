/*
 * Condenser kinds: six specific values followed by USERDEFINED and NOTDEFINED.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public enum ELinIfcCondenserTypeEnum {
  WATERCOOLEDSHELLTUBE,
  WATERCOOLEDSHELLCOIL,
  WATERCOOLEDTUBEINTUBE,
  WATERCOOLEDBRAZEDPLATE,
  AIRCOOLED,
  EVAPORATIVECOOLED,
  USERDEFINED,
  NOTDEFINED,
}
