/*
 * Lists B-spline curve forms; Enum.valueOf needs the exact upper-case names with underscores.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public enum ELinIfcBSplineCurveForm {
  /**
   * UNSPECIFIED plays the role that NOTDEFINED plays in other types.
   */
  POLYLINE_FORM, CIRCULAR_ARC, ELLIPTIC_ARC, PARABOLIC_ARC, HYPERBOLIC_ARC, UNSPECIFIED
}
