/*
 * Lists B-spline surface forms, eleven constants in all; ordinal() runs from 0 for PLANE_SURF to
 * 10 for UNSPECIFIED.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public enum ELinIfcBSplineSurfaceForm {
  /**
   * UNSPECIFIED is the fallback when no member fits.
   */
  PLANE_SURF, CYLINDRICAL_SURF, CONICAL_SURF, SPHERICAL_SURF, TOROIDAL_SURF, SURF_OF_REVOLUTION, RULED_SURF, GENERALISED_CONE, QUADRIC_SURF, SURF_OF_LINEAR_EXTRUSION, UNSPECIFIED
}
