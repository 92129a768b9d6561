/*
 * Eleven fixed constants: nine specific assembly values, then USERDEFINED and NOTDEFINED.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public enum ELinIfcElementAssemblyTypeEnum {
  ACCESSORY_ASSEMBLY,
  ARCH,
  BEAM_GRID,
  BRACED_FRAME,
  GIRDER,
  REINFORCEMENT_UNIT,
  RIGID_FRAME,
  SLAB_FIELD,
  TRUSS,
  USERDEFINED,
  NOTDEFINED
}
