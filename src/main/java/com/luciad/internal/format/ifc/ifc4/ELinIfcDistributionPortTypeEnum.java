/*
 * Port kinds, from cable through wireless; USERDEFINED has ordinal 5 and NOTDEFINED ordinal 6.
 */
package com.luciad.internal.format.ifc.ifc4;

/**
 * Distribution port types, ending in the usual USERDEFINED and NOTDEFINED pair.
 */
public enum ELinIfcDistributionPortTypeEnum {
  CABLE,
  CABLECARRIER,
  DUCT,
  PIPE,
  WIRELESS,
  USERDEFINED,
  NOTDEFINED
}
