/*
 * Fixed set of fastener kinds: GLUE, MORTAR and WELD, then the two fallbacks.
 */
package com.luciad.internal.format.ifc.ifc4;

/**
 * Fastener types, ending in the usual USERDEFINED and NOTDEFINED pair.
 */
public enum ELinIfcFastenerTypeEnum {
  GLUE,
  MORTAR,
  WELD,
  USERDEFINED,
  NOTDEFINED
}
