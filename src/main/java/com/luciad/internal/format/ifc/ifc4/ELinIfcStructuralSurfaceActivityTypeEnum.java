/*
 * Six constants; CONST and DISCRETE share names with the curve activity enum but are separate
 * types.
 */
package com.luciad.internal.format.ifc.ifc4;

/**
 * @exclude
 */
public enum ELinIfcStructuralSurfaceActivityTypeEnum {
  CONST,
  BILINEAR,
  DISCRETE,
  ISOCONTOUR,
  USERDEFINED,
  NOTDEFINED;
}
