/*
 * Electric flow treatment device kinds: one concrete value plus the two fallbacks.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public enum ELinIfcElectricFlowTreatmentDeviceTypeEnum {
  ELECTRONICFILTER,
  USERDEFINED,
  NOTDEFINED
}
