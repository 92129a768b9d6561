/*
 * Where data came from, measured, predicted or simulated, plus the two fallbacks.
 */
package com.luciad.internal.format.ifc.ifc4;

/**
 * Names follow the IFC2x3 schema literals exactly.
 */
public enum ELinIfcDataOriginEnum {
  MEASURED,
  PREDICTED,
  SIMULATED,
  USERDEFINED,
  NOTDEFINED,
}
