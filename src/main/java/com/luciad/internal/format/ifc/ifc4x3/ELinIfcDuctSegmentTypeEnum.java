/*
 * Duct segment kinds, flexible or rigid, plus USERDEFINED and NOTDEFINED fallbacks.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public enum ELinIfcDuctSegmentTypeEnum {
  FLEXIBLESEGMENT,
  RIGIDSEGMENT,
  USERDEFINED,
  NOTDEFINED
}
