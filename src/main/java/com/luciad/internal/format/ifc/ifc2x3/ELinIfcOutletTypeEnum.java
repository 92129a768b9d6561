/*
 * Five constants: three outlet values, then USERDEFINED and NOTDEFINED last.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public enum ELinIfcOutletTypeEnum {
  AUDIOVISUALOUTLET,
  COMMUNICATIONSOUTLET,
  POWEROUTLET,
  USERDEFINED,
  NOTDEFINED
}
