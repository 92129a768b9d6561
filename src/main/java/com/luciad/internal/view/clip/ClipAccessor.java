/*
 * Holds the one ClipAccessorImpl registered through setAccessor and passes package-internal
 * frustum construction to it, from points or from plane equations; FrustumClipper.offsetNearPlane
 * builds its frustum this way.
 */
package com.luciad.internal.view.clip;

import com.luciad.shape.ILcdPoint;
import com.luciad.view.lightspeed.geometry.TLspFrustum;

public class ClipAccessor {
  private static ClipAccessorImpl accessor;

  public static void setAccessor(ClipAccessorImpl aAccessor) {
    // Only the first registration is accepted, so the accessor cannot be swapped later.
    if (accessor != null) {
      throw new IllegalStateException("Friendly accessor already set.");
    }
    accessor = aAccessor;
  }

  static TLspFrustum createFrustumFromPoints(ILcdPoint[] aPoint2s) {
    return accessor.tessellateShape(aPoint2s);
  }

  static TLspFrustum createFrustumFromPlanes(double[][] aPlaneEquations) {
    return accessor.tessellateCoordinates(aPlaneEquations);
  }
}
