/*
 * Fixed set of flow directions; SOURCEANDSINK is a single constant, not a combination of two.
 */
package com.luciad.internal.format.ifc.ifc4;

/**
 * Flow directions. NOTDEFINED is present but there is no USERDEFINED.
 */
public enum ELinIfcFlowDirectionEnum {
  SINK,
  SOURCE,
  SOURCEANDSINK,
  NOTDEFINED
}
