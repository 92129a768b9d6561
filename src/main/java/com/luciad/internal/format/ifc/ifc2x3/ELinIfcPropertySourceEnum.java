/*
 * Nine constants ending in USERDEFINED then NOTKNOWN, not NOTDEFINED as elsewhere.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public enum ELinIfcPropertySourceEnum {
  DESIGN,
  DESIGNMAXIMUM,
  DESIGNMINIMUM,
  SIMULATED,
  ASBUILT,
  COMMISSIONING,
  MEASURED,
  USERDEFINED,
  NOTKNOWN
}
