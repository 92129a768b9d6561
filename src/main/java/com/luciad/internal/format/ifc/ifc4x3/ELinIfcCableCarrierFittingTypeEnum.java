/*
 * Lists cable carrier fitting kinds, then the two fallbacks.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public enum ELinIfcCableCarrierFittingTypeEnum {
  /**
   * The member names must match the schema spelling.
   */
  BEND, CROSS, REDUCER, TEE, USERDEFINED, NOTDEFINED
}
