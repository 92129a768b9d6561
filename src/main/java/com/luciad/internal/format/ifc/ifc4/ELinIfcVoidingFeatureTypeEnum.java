/*
 * Eight constants: six specific values, then USERDEFINED and NOTDEFINED.
 */
package com.luciad.internal.format.ifc.ifc4;

/**
 * @exclude
 */
public enum ELinIfcVoidingFeatureTypeEnum {
  CUTOUT,
  NOTCH,
  HOLE,
  MITER,
  CHAMFER,
  EDGE,
  USERDEFINED,
  NOTDEFINED;
}
