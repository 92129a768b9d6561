/*
 * B-spline curve forms, with UNSPECIFIED rather than USERDEFINED or NOTDEFINED constants.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public enum ELinIfcBSplineCurveForm {
  POLYLINE_FORM,
  CIRCULAR_ARC,
  ELLIPTIC_ARC,
  PARABOLIC_ARC,
  HYPERBOLIC_ARC,
  UNSPECIFIED,
}
