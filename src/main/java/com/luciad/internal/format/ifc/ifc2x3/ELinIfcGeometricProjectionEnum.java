/*
 * Nine fixed constants: seven view values, then USERDEFINED and NOTDEFINED last.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public enum ELinIfcGeometricProjectionEnum {
  GRAPH_VIEW,
  SKETCH_VIEW,
  MODEL_VIEW,
  PLAN_VIEW,
  REFLECTED_PLAN_VIEW,
  SECTION_VIEW,
  ELEVATION_VIEW,
  USERDEFINED,
  NOTDEFINED
}
