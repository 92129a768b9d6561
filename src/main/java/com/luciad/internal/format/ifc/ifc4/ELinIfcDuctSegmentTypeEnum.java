/*
 * Duct segments are either flexible or rigid, followed by the two fallbacks.
 */
package com.luciad.internal.format.ifc.ifc4;

/**
 * Duct segment types, ending in the usual USERDEFINED and NOTDEFINED pair.
 */
public enum ELinIfcDuctSegmentTypeEnum {
  FLEXIBLESEGMENT,
  RIGIDSEGMENT,
  USERDEFINED,
  NOTDEFINED
}
