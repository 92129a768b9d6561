/*
 * Builds TLspFrustum instances for clip access, either by setting corner points on an empty
 * frustum or by passing a coordinate array to the constructor.
 */
package com.luciad.view.lightspeed.geometry;

import com.luciad.internal.view.clip.ClipAccessorImpl;
import com.luciad.shape.ILcdPoint;

class FrustumFactory implements ClipAccessorImpl {

  public TLspFrustum tessellateShape( ILcdPoint[] let ) {
    TLspFrustum frustum = new TLspFrustum();
    frustum.setCorners( let );
    return frustum;
  }

  public TLspFrustum tessellateCoordinates( double[][] frustumArr ) {
    return new TLspFrustum( frustumArr );
  }
}
