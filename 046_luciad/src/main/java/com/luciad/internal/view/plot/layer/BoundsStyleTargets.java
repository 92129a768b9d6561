/*
 * Builds the styling geometry for a tile: a 3D box that spans the tile's XY extent and the full
 * vertical range of the layer model. The superclass caches the box per tile.
 */
package com.luciad.internal.view.plot.layer;

import com.luciad.internal.view.culling.TileKey;
import com.luciad.shape.BoundedModel;
import com.luciad.shape.TargetShape;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.view.lightspeed.TLspContext;

class BoundsStyleTargets extends CachedStyleTargets {

  @Override
  protected TargetShape computeTarget(TileKey aKey, TLspContext aContext) {
    // The context's model must be a BoundedModel; any other model fails on this cast.
    ILcdBounds layerBounds = ((BoundedModel) aContext.getModel()).getBounds();
    ILcd3DEditableBounds b = aKey.getTileBounds().cloneAs3DEditableBounds();
    b.move3D(b.getLocation().getX(), b.getLocation().getY(), layerBounds.getLocation().getZ());
    b.setDepth(layerBounds.getDepth());
    return b;
  }
}
