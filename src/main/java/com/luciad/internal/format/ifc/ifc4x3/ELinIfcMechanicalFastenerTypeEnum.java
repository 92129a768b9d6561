/*
 * Lists fifteen mechanical fastener kinds in alphabetical order, followed by USERDEFINED and
 * NOTDEFINED constants.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public enum ELinIfcMechanicalFastenerTypeEnum {
  ANCHORBOLT,
  BOLT,
  CHAIN,
  COUPLER,
  DOWEL,
  NAIL,
  NAILPLATE,
  RAILFASTENING,
  RAILJOINT,
  RIVET,
  ROPE,
  SCREW,
  SHEARCONNECTOR,
  STAPLE,
  STUDSHEARCONNECTOR,
  USERDEFINED,
  NOTDEFINED;
}
