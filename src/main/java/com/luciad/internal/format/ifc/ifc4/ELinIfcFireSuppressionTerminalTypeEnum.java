/*
 * Fixed set of fire suppression terminal kinds; SPRINKLER and SPRINKLERDEFLECTOR are distinct
 * constants, so valueOf needs the full name.
 */
package com.luciad.internal.format.ifc.ifc4;

/**
 * Fire suppression terminal types, ending in the usual USERDEFINED and NOTDEFINED pair.
 */
public enum ELinIfcFireSuppressionTerminalTypeEnum {

  BREECHINGINLET,
  FIREHYDRANT,
  FIREMONITOR,
  HOSEREEL,
  SPRINKLER,
  SPRINKLERDEFLECTOR,
  USERDEFINED,
  NOTDEFINED

}
