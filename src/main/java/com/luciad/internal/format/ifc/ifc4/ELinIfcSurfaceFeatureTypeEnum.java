/*
 * Four constants: three specific values followed by USERDEFINED and NOTDEFINED, with no other
 * members.
 */
package com.luciad.internal.format.ifc.ifc4;

/**
 * @exclude
 */
public enum ELinIfcSurfaceFeatureTypeEnum {
  MARK,
  TAG,
  TREATMENT,
  USERDEFINED,
  NOTDEFINED;
}
