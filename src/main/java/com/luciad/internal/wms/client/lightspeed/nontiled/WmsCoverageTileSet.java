/*
 * Builds a constant earth tile set that copies the level count, level-0 row and column counts,
 * bounds and reference of a tiled WMS tile set. Every 256x256 tile is one shared, empty ARGB
 * image. The proxy and model reference passed in are kept so that callers can reach the live WMS
 * source. The native reference is read from the coverage's native geo reference.
 */
package com.luciad.internal.wms.client.lightspeed.nontiled;

import com.luciad.earth.tileset.ILcdEarthTileSetCoverage;
import com.luciad.internal.earth.tileset.util.TLinEarthConstantTileSet;
import com.luciad.internal.earth.util.TLinEarthTileSetUtil;
import com.luciad.internal.wms.client.earth.model.TLinWMSGXYViewTileSet;
import com.luciad.model.ILcdModelReference;
import com.luciad.view.ILcdXYWorldReference;
import com.luciad.wms.client.model.ALcdWMSProxy;

import java.awt.image.BufferedImage;

/**
 * Constant tile set for a {@link com.luciad.wms.client.model.ALcdWMSProxy}.
 */
class WmsCoverageTileSet extends TLinEarthConstantTileSet {

  private static final int TILE_SIZE = 256;
  /**
   * This single shared image serves as the content of every tile.
   */
  private static final BufferedImage emptyImage = new BufferedImage(TILE_SIZE,TILE_SIZE,BufferedImage.TYPE_INT_ARGB);

  private final ALcdWMSProxy wmsProxy;
  private final ILcdModelReference modelReference;

  public WmsCoverageTileSet(TLinWMSGXYViewTileSet aTiledTs, ALcdWMSProxy aWMSProxy, ILcdModelReference aModelReference) {
    super(aTiledTs.getLevelCount(), aTiledTs.getTileRowCount(0), aTiledTs.getTileColumnCount(0), aTiledTs.getBounds(), aTiledTs.getReference(), ILcdEarthTileSetCoverage.CoverageType.IMAGE, TLinEarthTileSetUtil.IMAGE_FORMAT, TILE_SIZE, TILE_SIZE, emptyImage);
    this.wmsProxy = aWMSProxy;
    this.modelReference = aModelReference;
  }

  public ALcdWMSProxy getWmsProxy() {
    return wmsProxy;
  }

  public ILcdModelReference getModelReference() {
    return modelReference;
  }

  public ILcdXYWorldReference getNativeReference() {
    // The coverage's native geo reference is expected to be an XY world reference; otherwise the
    // cast fails.
    return (ILcdXYWorldReference) this.getCoverage().getNativeGeoReference();
  }
}
