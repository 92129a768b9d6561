package com.luciad.internal.view.lightspeed.painter.earth;

import com.luciad.earth.tileset.ALcdEarthTile;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.view.lightspeed.TLspContext;

/**
 * Determines where a ray intersects with tiles.
 */
public interface TileRayIntersector {

  /**
   * Creates an <code>IntersectionInfo</code> instance
   *
   * @return the <code>IntersectionInfo</code>
   */
  IntersectionInfo createIntersectionInfo();

  /**
   * Computes where the ray p(t) = aRayOrigin + t * aRayDirection intersects the given tile.
   *
   * @param aRayOrigin    the ray origin
   * @param aRayDirection the ray direction
   * @param aTile         the tile
   * @param aPaintContext the paint context
   * @param aInfo         the intersection information
   * @return <code>true</code> if an intersection was found
   */
  boolean getRayIntersection(ILcdPoint aRayOrigin, ILcdPoint aRayDirection, ALcdEarthTile aTile, double aNearDistance, double aFarDistance,
                             TLspContext aPaintContext, IntersectionInfo aInfo);

  /**
   * Container class to store information during a ray intersection computation.
   */
  class IntersectionInfo {
    /**
     * t such that the point p(t) is on the given tile, where p(t) = aRayOrigin + t * aRayDirection.
     */
    public double rayDistance;

    /**
     * The result is origin plus rayDistance times direction; for example origin (0,0,10),
     * direction (0,0,-1) and rayDistance 4 give (0,0,6).
     */
    public void computeIntersectionPoint(ILcdPoint aRayOrigin, ILcdPoint aRayDirection, ILcd3DEditablePoint aResultSFCT) {
      // Moving to the origin first resets the result point, so any previous value is ignored and
      // only the translation is added.
      aResultSFCT.move3D(aRayOrigin);
      aResultSFCT.translate3D(rayDistance * aRayDirection.getX(),
                              rayDistance * aRayDirection.getY(),
                              rayDistance * aRayDirection.getZ());
    }

  }
}
