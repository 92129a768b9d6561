/*
 * Condenser kinds, from air and evaporative cooling through the water-cooled variants, ending with
 * USERDEFINED and NOTDEFINED.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public enum ELinIfcCondenserTypeEnum {
  /**
   * The member names must match the schema spelling.
   */
  AIRCOOLED, EVAPORATIVECOOLED, WATERCOOLED, WATERCOOLEDBRAZEDPLATE, WATERCOOLEDSHELLCOIL, WATERCOOLEDSHELLTUBE, WATERCOOLEDTUBEINTUBE, USERDEFINED, NOTDEFINED
}
