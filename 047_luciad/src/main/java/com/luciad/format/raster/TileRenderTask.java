/*
 * Decodes one sub-tile of a RasterData tile into its own image and stores it in the image cache
 * that RasterTilePainter.getOrRequestTileImage reads. That method runs the task directly or queues
 * it on the view's paint thread. Each run lowers the owner's pendingTileCount. When the count
 * reaches zero in deferred mode, the task calls the view's logLayerInfo for its layer.
 */
package com.luciad.format.raster;

import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYView;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.RGBImageFilter;

class TileRenderTask implements Runnable {
  
  private final RasterData tile;
  private final int tileColumn;
  private final int tileRow;
  private final ColorModel targetColorModel;
  private final ColorModel sourceColorModel;
  private final float redScale;
  private final float greenScale;
  private final float blueScale;
  private final RGBImageFilter filter;
  private final RasterLevel rasterModel;
  private final ILcdGXYView view;
  private final ILcdGXYLayer layer;
  final RasterTilePainter owner;

  public TileRenderTask(RasterTilePainter aOwner,
                        RasterData aTile,
                        int aTileColumn, int aTileRow,
                        ColorModel aTargetColorModel, ColorModel aSourceColorModel,
                        float aRedScale, float aGreenScale, float aBlueScale,
                        RGBImageFilter aRGBImageFilter,
                        RasterLevel aRasterModel,
                        ILcdGXYView aView, ILcdGXYLayer aLayer) {

    owner = aOwner;
    tile = aTile;
    tileColumn = aTileColumn;
    tileRow = aTileRow;
    targetColorModel = aTargetColorModel;
    sourceColorModel = aSourceColorModel;
    rasterModel = aRasterModel;
    redScale = aRedScale;
    greenScale = aGreenScale;
    blueScale = aBlueScale;
    filter = aRGBImageFilter;
    view = aView;
    layer = aLayer;
  }

  @Override
  public void run() {
    // One full sub-tile: column 2, row 1 with 128-pixel sub-tiles covers pixels starting at (256,
    // 128).
    BufferedImage image = new BufferedImage(tile.getOffsetX(), tile.getOffsetY(), BufferedImage.TYPE_4BYTE_ABGR);
    Graphics g = image.getGraphics();
    Image source = tile.createImage(tileColumn * tile.getOffsetX(), tileRow * tile.getOffsetY(), tile.getOffsetX(), tile.getOffsetY(), sourceColorModel);
    g.drawImage(source, 0, 0, null);
    g.dispose();

    // The image is stored under the same key the painter looks up, so it replaces the placeholder.
    RasterGraphicsUtil.putCachedImage(rasterModel, tile, tileRow, tileColumn, image, targetColorModel, redScale, greenScale, blueScale, filter);

    owner.pendingTileCount--;

    // Signal view that it has new content once all deferred decodings are done
    if (owner.pendingTileCount == 0 && owner.decodeMode != 1) {
      view.logLayerInfo(layer, true, this, "");
    }
  }
}
