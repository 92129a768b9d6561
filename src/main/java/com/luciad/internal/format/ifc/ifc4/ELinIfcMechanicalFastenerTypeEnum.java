/*
 * Mechanical fastener kinds from ANCHORBOLT to STUDSHEARCONNECTOR, plus USERDEFINED and
 * NOTDEFINED.
 */
package com.luciad.internal.format.ifc.ifc4;

public enum ELinIfcMechanicalFastenerTypeEnum {
  ANCHORBOLT, BOLT, DOWEL, NAIL, NAILPLATE, RIVET, SCREW, SHEARCONNECTOR, STAPLE,
  STUDSHEARCONNECTOR, USERDEFINED, NOTDEFINED
}
