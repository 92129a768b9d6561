/*
 * Door panel operation kinds, plus USERDEFINED and NOTDEFINED constants.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public enum ELinIfcDoorPanelOperationEnum {
  SWINGING,
  DOUBLE_ACTING,
  SLIDING,
  FOLDING,
  REVOLVING,
  ROLLINGUP,
  USERDEFINED,
  NOTDEFINED,
}
