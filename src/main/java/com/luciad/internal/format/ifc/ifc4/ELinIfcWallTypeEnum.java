/*
 * Eleven constants: nine specific values, then USERDEFINED and NOTDEFINED, with no other members.
 */
package com.luciad.internal.format.ifc.ifc4;

/**
 * @exclude
 */
public enum ELinIfcWallTypeEnum {

  MOVABLE,
  PARAPET,
  PARTITIONING,
  PLUMBINGWALL,
  SHEAR,
  SOLIDWALL,
  STANDARD,
  POLYGONAL,
  ELEMENTEDWALL,
  USERDEFINED,
  NOTDEFINED;
}
