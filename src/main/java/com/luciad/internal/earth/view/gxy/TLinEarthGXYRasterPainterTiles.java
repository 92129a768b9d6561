/*
 * Computes which Earth tiles a raster painter would request for a view of a given pixel size
 * showing given world bounds, without an on-screen view. It reconfigures a reusable off-screen
 * view, wraps it in a context with a placeholder layer, and delegates to
 * TLinEarthGXYRasterPainterUtil.getDesiredTiles.
 */
package com.luciad.internal.earth.view.gxy;

import com.luciad.earth.tileset.ILcdEarthTileSet;
import com.luciad.earth.util.TLcdEarthTileID;
import com.luciad.internal.view.gxy.TLinGXYNonUniformScaledView;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.TLcdVectorModel;
import com.luciad.shape.ILcdBounds;
import com.luciad.view.ILcdXYWorldReference;
import com.luciad.view.gxy.TLcdGXYContext;
import com.luciad.view.gxy.TLcdGXYLayer;

import java.util.Collection;

public class TLinEarthGXYRasterPainterTiles {

  /**
   * One view per instance is reconfigured on every call, so concurrent calls on one instance would
   * interfere.
   */
  private final TLinGXYNonUniformScaledView view = new TLinGXYNonUniformScaledView(2);

  public Collection<TLcdEarthTileID> getDesiredTiles(ILcdXYWorldReference aWorldReference, ILcdBounds aWorldBounds,
                                                     final int aViewWidth, final int aViewHeight,
                                                     final ILcdModelReference aModelReference, final ILcdEarthTileSet aTileSet,
                                                     final double aQuality, final int aCacheSize) {
    // The empty vector model only carries the model reference into the context.
    final TLcdGXYLayer layer = new TLcdGXYLayer(new TLcdVectorModel(aModelReference), "dummy");
    view.setXYWorldReference(aWorldReference);
    view.fitToArea(aViewWidth, aViewHeight,
                   aWorldBounds.getLocation().getX(), aWorldBounds.getLocation().getX() + aWorldBounds.getWidth(),
                   aWorldBounds.getLocation().getY(), aWorldBounds.getLocation().getY() + aWorldBounds.getHeight());

    // No graphics and mode 1 are passed, since only the tile computation is needed.
    return TLinEarthGXYRasterPainterUtil.getDesiredTiles(null, 1, new TLcdGXYContext(view, layer), aTileSet, aQuality, aCacheSize);
  }

}
