package com.luciad.internal.view.clip;

import com.luciad.shape.ILcdPoint;
import com.luciad.view.lightspeed.frustum.Frustum;

/**
 * Turns an outline, given either as a coordinate array or as points, into a Frustum clip shape.
 */
public interface ClipAccessorImpl {

  /**
   * Tessellates the given coordinates.
   *
   * @param coordinates coordinates
   *
   * @return clip shape
   */
  Frustum tessellateCoordinates( double[][] coordinates );

  /**
   * Tessellates the given points.
   *
   * @param coordinates coordinates
   *
   * @return clip shape
   */
  Frustum tessellateShape( ILcdPoint[] coordinates );

}
