/*
 * Lists five mooring device kinds as constants, followed by USERDEFINED and NOTDEFINED.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public enum ELinIfcMooringDeviceTypeEnum {
  BOLLARD,
  LINETENSIONER,
  MAGNETICDEVICE,
  MOORINGHOOKS,
  VACUUMDEVICE,
  USERDEFINED,
  NOTDEFINED;
}
