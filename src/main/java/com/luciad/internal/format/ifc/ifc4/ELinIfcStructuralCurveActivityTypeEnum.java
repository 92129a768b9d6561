/*
 * Nine constants; USERDEFINED and NOTDEFINED follow the seven specific values, and this order sets
 * the ordinals.
 */
package com.luciad.internal.format.ifc.ifc4;

/**
 * @exclude
 */
public enum ELinIfcStructuralCurveActivityTypeEnum {
  CONST,
  LINEAR,
  POLYGONAL,
  EQUIDISTANT,
  SINUS,
  PARABOLA,
  DISCRETE,
  USERDEFINED,
  NOTDEFINED;
}
