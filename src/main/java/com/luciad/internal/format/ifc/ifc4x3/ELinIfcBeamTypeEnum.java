/*
 * Lists beam kinds, ending with USERDEFINED and NOTDEFINED.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public enum ELinIfcBeamTypeEnum {
  /**
   * The underscore in T_BEAM is part of the name.
   */
  BEAM, JOIST, HOLLOWCORE, LINTEL, SPANDREL, T_BEAM, USERDEFINED, NOTDEFINED
}
