/*
 * Holds three curve representation constants, CURVE3D, PCURVE_S1 and PCURVE_S2, with no fallback.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public enum ELinIfcPreferredSurfaceCurveRepresentation {
  CURVE3D,
  PCURVE_S1,
  PCURVE_S2;
}
