/*
 * Nine constants: seven specific values, then USERDEFINED and NOTDEFINED, with no other members.
 */
package com.luciad.internal.format.ifc.ifc4;

/**
 * @exclude
 */
public enum ELinIfcWasteTerminalTypeEnum {
  FLOORTRAP,
  FLOORWASTE,
  GULLYSUMP,
  GULLYTRAP,
  ROOFDRAIN,
  WASTEDISPOSALUNIT,
  WASTETRAP,
  USERDEFINED,
  NOTDEFINED;
}
