package com.luciad.internal.view.clip;

import com.luciad.shape.ILcdPoint;
import com.luciad.view.lightspeed.geometry.TLspFrustum;

/**
 * Turns an outline, given either as a coordinate array or as points, into a TLspFrustum clip shape.
 */
public interface ClipAccessorImpl {

  /**
   * Tessellates the given coordinates.
   *
   * @param coordinates coordinates
   *
   * @return clip shape
   */
  TLspFrustum tessellateCoordinates( double[][] coordinates );

  /**
   * Tessellates the given points.
   *
   * @param coordinates coordinates
   *
   * @return clip shape
   */
  TLspFrustum tessellateShape( ILcdPoint[] coordinates );

}
