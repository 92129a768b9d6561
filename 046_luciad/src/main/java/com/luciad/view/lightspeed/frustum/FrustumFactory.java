package com.luciad.view.lightspeed.frustum;

import com.luciad.internal.view.clip.ClipAccessorImpl;
import com.luciad.shape.ILcdPoint;

/**
 * Lets the clip code build frustums either from 8 corner points or from a 6x4 plane array.
 */
class FrustumFactory implements ClipAccessorImpl {

  public Frustum tessellateShape( ILcdPoint[] let ) {
    Frustum frustum = new Frustum();
    frustum.setCorners( let );
    return frustum;
  }

  public Frustum tessellateCoordinates( double[][] frustumArr ) {
    return new Frustum( frustumArr );
  }
}
