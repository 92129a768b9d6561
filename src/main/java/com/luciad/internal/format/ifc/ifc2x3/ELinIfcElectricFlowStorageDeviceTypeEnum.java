/*
 * Seven constants: five specific values, then USERDEFINED and NOTDEFINED last.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public enum ELinIfcElectricFlowStorageDeviceTypeEnum {
  BATTERY,
  CAPACITORBANK,
  HARMONICFILTER,
  INDUCTORBANK,
  UPS,
  USERDEFINED,
  NOTDEFINED
}
