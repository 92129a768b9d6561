/*
 * Fixed set of electric storage device kinds; the nine named kinds hold ordinals 0 to 8,
 * USERDEFINED is 9 and NOTDEFINED is 10.
 */
package com.luciad.internal.format.ifc.ifc4;

/**
 * Electric flow storage device types, ending in the usual USERDEFINED and NOTDEFINED pair.
 */
public enum ELinIfcElectricFlowStorageDeviceTypeEnum {
  BATTERY,
  CAPACITOR,
  CAPACITORBANK,
  COMPENSATOR,
  HARMONICFILTER,
  INDUCTOR,
  INDUCTORBANK,
  RECHARGER,
  UPS,
  USERDEFINED,
  NOTDEFINED
}
