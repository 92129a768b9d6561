/*
 * Three preferred surface curve forms, CURVE3D, PCURVE_S1 and PCURVE_S2, with no NOTDEFINED
 * constant.
 */
package com.luciad.internal.format.ifc.ifc4;

public enum ELinIfcPreferredSurfaceCurveRepresentation {
  CURVE3D, PCURVE_S1, PCURVE_S2
}
