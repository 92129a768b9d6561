/*
 * Stack terminal kinds BIRDCAGE, COWL and RAINWATERHOPPER, plus USERDEFINED and NOTDEFINED.
 */
package com.luciad.internal.format.ifc.ifc4;

public enum ELinIfcStackTerminalTypeEnum {
  BIRDCAGE, COWL, RAINWATERHOPPER, USERDEFINED, NOTDEFINED
}
