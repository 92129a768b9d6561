/*
 * Seven constants: five terminal values, then USERDEFINED and NOTDEFINED last.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public enum ELinIfcFireSuppressionTerminalTypeEnum {
  BREECHINGINLET,
  FIREHYDRANT,
  HOSEREEL,
  SPRINKLER,
  SPRINKLERDEFLECTOR,
  USERDEFINED,
  NOTDEFINED
}
