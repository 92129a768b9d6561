/*
 * Roof shapes from FLAT_ROOF to DOME_ROOF and FREEFORM, spread over two lines, plus USERDEFINED
 * and NOTDEFINED.
 */
package com.luciad.internal.format.ifc.ifc4;

public enum ELinIfcRoofTypeEnum {
  FLAT_ROOF, SHED_ROOF, GABLE_ROOF, HIP_ROOF, HIPPED_GABLE_ROOF, GAMBREL_ROOF, MANSARD_ROOF, BARREL_ROOF, RAINBOW_ROOF, BUTTERFLY_ROOF,
  PAVILION_ROOF, DOME_ROOF, FREEFORM, USERDEFINED, NOTDEFINED
}
