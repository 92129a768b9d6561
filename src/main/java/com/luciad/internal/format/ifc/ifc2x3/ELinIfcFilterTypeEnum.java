/*
 * Seven constants: five filter values, then USERDEFINED and NOTDEFINED last.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public enum ELinIfcFilterTypeEnum {
  AIRPARTICLEFILTER,
  ODORFILTER,
  OILFILTER,
  STRAINER,
  WATERFILTER,
  USERDEFINED,
  NOTDEFINED
}
