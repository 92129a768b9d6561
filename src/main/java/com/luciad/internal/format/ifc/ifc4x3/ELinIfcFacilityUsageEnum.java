/*
 * Facility usage kinds; ordinals run from LATERAL at 0 to NOTDEFINED at 5.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public enum ELinIfcFacilityUsageEnum {
  LATERAL,
  LONGITUDINAL,
  REGION,
  VERTICAL,
  USERDEFINED,
  NOTDEFINED
}
