package com.luciad.earth.tileset.util.splitter;

import com.luciad.earth.tileset.ALcdEarthTile;
import com.luciad.earth.tileset.TLcdEarthTileFormat;
import com.luciad.internal.earth.util.TLinEarthTileSetUtil;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;

import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.IOException;

/**
 * A default {@code ILcdEarthTileSplitter} implementation for splitting raster tiles. This splitter
 * only works with {@code BufferedImages}.
 */
public class TLcdEarthImageSplitter extends ALcdEarthTileSplitter {

  /**
   * The sub-image keeps roughly 1/2^delta of the source size on each axis, with a minimum of one
   * pixel.
   */
  @Override
  public Object getSubTileData(Object aData, int aLevelDelta, int aSubTileX, int aSubTileY)
      throws IOException {

    // Any data that is not a BufferedImage fails here with a ClassCastException, as the contract
    // requires.
    BufferedImage lOldImage = (BufferedImage) aData;
    // Get the new image type.
    int lImageType = lOldImage.getColorModel().getNumComponents() == 4 ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_3BYTE_BGR;
    // Calculate the original width and height.
    int lOldWidth = lOldImage.getWidth();
    // A source with 4 color components becomes ARGB so its alpha channel survives; anything else
    // is drawn as opaque BGR.
    int lOldHeight = lOldImage.getHeight();
    // Calculate the number of sub-images in one direction.
    int lNumSubImages = 1 << aLevelDelta;

    // Calculate the new width and height. We have to make sure that it is at least 1x1.
    int lWidth = Math.max(1, (int) ((double) lOldWidth / lNumSubImages + 0.5));
    // Sizes are rounded to the nearest pixel. For example, 255 pixels split over 2 sub-images
    // gives (int)(127.5 + 0.5) = 128.
    int lHeight = Math.max(1, (int) ((double) lOldHeight / lNumSubImages + 0.5));
    // Calculate the vertical start position. Sub-tile rows are counted from the bottom of the image.
    int lStartY = (lNumSubImages - 1 - aSubTileY) * lHeight;

    // Create the new BufferedImage instance.
    BufferedImage lNewImage = new BufferedImage(lWidth, lHeight, lImageType);
    // Draw the required part of the old image in the new image.
    Graphics lGraphics = lNewImage.createGraphics();
    // The whole source is scaled to numSubImages times the sub-image size and then shifted so that
    // only the wanted sub-tile lands on the canvas. The Y offset is flipped because row 0 is at
    // the bottom.
    lGraphics.drawImage(lOldImage, -aSubTileX * lWidth, -lStartY, lNumSubImages * lWidth, lNumSubImages * lHeight, null);
    // The graphics context is released because it holds native resources.
    lGraphics.dispose();

    return lNewImage;
  }

  @Override
  protected ILcd3DEditableBounds getSubTileBounds(ALcdEarthTile aTile, int aLevelDelta, int aSubTileX, int aSubTileY, Object aSubTileData) {
    // Raster bounds are subdivided geometrically, unlike the base implementation, which copies the
    // parent's bounds.
    return TLinEarthTileSetUtil.getSubTileBoundsForRasterTile(aTile, aLevelDelta, aSubTileX, aSubTileY);
  }

  @Override
  public TLcdEarthTileFormat getDataFormat() {
    // A new format object is created on every call, so any matching against other formats depends
    // on TLcdEarthTileFormat equality.
    return new TLcdEarthTileFormat(BufferedImage.class);
  }
}
