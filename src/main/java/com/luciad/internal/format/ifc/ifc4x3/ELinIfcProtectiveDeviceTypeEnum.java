/*
 * Enumerates the IFC 4.3 protective device kinds, ending with the schema's usual USERDEFINED and
 * NOTDEFINED fallbacks.
 */
package com.luciad.internal.format.ifc.ifc4x3;

/**
 * Generated from the IFC 4.3 schema.
 */
public enum ELinIfcProtectiveDeviceTypeEnum {
  ANTI_ARCING_DEVICE,
  CIRCUITBREAKER,
  EARTHINGSWITCH,
  EARTHLEAKAGECIRCUITBREAKER,
  FUSEDISCONNECTOR,
  RESIDUALCURRENTCIRCUITBREAKER,
  RESIDUALCURRENTSWITCH,
  SPARKGAP,
  VARISTOR,
  VOLTAGELIMITER,
  USERDEFINED,
  NOTDEFINED
}
