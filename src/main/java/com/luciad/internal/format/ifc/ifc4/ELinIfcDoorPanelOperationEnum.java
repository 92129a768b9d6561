/*
 * Door panel movements; DOUBLE_ACTING is the only name with an underscore, and it must be kept
 * exactly so.
 */
package com.luciad.internal.format.ifc.ifc4;

/**
 * Door panel operations, ending in the usual USERDEFINED and NOTDEFINED pair.
 */
public enum ELinIfcDoorPanelOperationEnum {
  DOUBLE_ACTING,
  FIXEDPANEL,
  FOLDING,
  REVOLVING,
  ROLLINGUP,
  SLIDING,
  SWINGING,
  USERDEFINED,
  NOTDEFINED
}
