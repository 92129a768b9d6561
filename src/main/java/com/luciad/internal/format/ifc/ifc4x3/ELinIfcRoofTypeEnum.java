/*
 * Enumerates IFC 4.3 roof shapes, from flat and shed roofs to dome and mansard roofs, plus
 * FREEFORM.
 */
package com.luciad.internal.format.ifc.ifc4x3;

/**
 * Generated from the IFC 4.3 schema.
 */
public enum ELinIfcRoofTypeEnum {
  BARREL_ROOF,
  BUTTERFLY_ROOF,
  DOME_ROOF,
  FLAT_ROOF,
  FREEFORM,
  GABLE_ROOF,
  GAMBREL_ROOF,
  HIPPED_GABLE_ROOF,
  HIP_ROOF,
  MANSARD_ROOF,
  PAVILION_ROOF,
  RAINBOW_ROOF,
  SHED_ROOF,
  USERDEFINED,
  NOTDEFINED
}
