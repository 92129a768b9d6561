/*
 * Converts a geometric error in world units into a screen-space error in pixels, for
 * level-of-detail decisions. A 3D view uses a perspective projection from its eye point, and every
 * other view uses its flat scale.
 */
package com.luciad.internal.view.render.lod;

import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.shape.ILcdPoint;
import com.luciad.view.lightspeed.camera.ALspViewXYZWorldTransformation;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation3D;

/**
 * Level-of-detail helpers: how large an error in world units appears on the screen.
 */
public final class LodUtils {

  private LodUtils() {
  }

  /**
   * Returns the screen-space error, in pixels, of a geometric error (in world units) at the given
   * world point. In 3D the error shrinks with the distance from the eye to the point; a point at the
   * eye gives an infinite error. In 2D it is the geometric error times the view scale.
   *
   * @param aWorldPoint     the point of the tile nearest the eye, in world coordinates
   * @param aGeometricError the geometric error of the tile, in world units
   * @param aView           the view-to-world transformation of the view
   * @return the screen-space error in pixels
   */
  public static double computeError(ILcdPoint aWorldPoint, double aGeometricError, ALspViewXYZWorldTransformation aView) {
    if (aView instanceof TLspViewXYZWorldTransformation3D) {
      TLspViewXYZWorldTransformation3D view3D = (TLspViewXYZWorldTransformation3D) aView;
      double distance = TLcdCartesian.distance3D(view3D.getEyePoint(), aWorldPoint);
      if (distance <= 0) {
        return Double.POSITIVE_INFINITY;
      }
      // Pixels per world unit at distance d: the view height covers 2·d·tan(fov/2) world units.
      // For example, height 1000, field of view 90° and d 500 give 1000 / (1000 · 1) = 1 pixel per
      // unit.
      double pixelsPerUnit = view3D.getHeight() / (2 * distance * Math.tan(Math.toRadians(view3D.getFieldOfView()) / 2));
      return aGeometricError * pixelsPerUnit;
    }
    // Reached for every transformation that is not the 3D one, so here the result does not depend
    // on aWorldPoint.
    return aGeometricError * aView.getScale();
  }
}
