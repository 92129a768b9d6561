/*
 * Builds one larger ARGB image from a square block of delegate image tiles by overriding two hooks
 * of the combiner base class, which gets the delegate and level delta. canCombineCoverage admits a
 * coverage only when the delegate supports the image tile format for it. combineTileData then
 * draws each delegate tile into its cell of the result, or, for a tile from a coarser level, the
 * part of it that covers that cell.
 */
package com.luciad.internal.earth.tileset.raster;

import com.luciad.earth.tileset.ALcdEarthTile;
import com.luciad.earth.tileset.ILcdEarthRasterTileSetCoverage;
import com.luciad.earth.tileset.ILcdEarthTileSet;
import com.luciad.earth.tileset.ILcdEarthTileSetCoverage;
import com.luciad.internal.earth.tileset.util.ALinEarthCombinerTileSet;
import com.luciad.internal.earth.util.TLinEarthTileSetUtil;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

public class TLinEarthImageCombinerTileSet extends ALinEarthCombinerTileSet {

  public TLinEarthImageCombinerTileSet(ILcdEarthTileSet aDelegate, int aLevelDelta) {
    super(aDelegate, aLevelDelta);
  }

  @Override
  protected boolean canCombineCoverage(ILcdEarthTileSet aDelegate, ILcdEarthTileSetCoverage aDelegateCoverage) {
    return aDelegate.isFormatSupported(aDelegateCoverage, TLinEarthTileSetUtil.IMAGE_FORMAT);
  }

  /**
   * Columns i grow rightward and rows j grow upward, so row j lands at offY = tileH * (n - 1 - j).
   * With n = 2 and 256-pixel tiles the result is 512x512, and row 0 is drawn at y = 256.
   */
  @Override
  protected Object combineTileData(ALcdEarthTile[][] aTiles, ILcdEarthRasterTileSetCoverage aDelegateCoverage, int aDelegateLevel,
                                   long aDelegateTileX0, long aDelegateTileY0, int aSqrtNumTiles,
                                   ILcd3DEditableBounds aTileBoundsSFCT) {
    int delegateTileW = aDelegateCoverage.getTileWidth(aDelegateLevel);
    int delegateTileH = aDelegateCoverage.getTileHeight(aDelegateLevel);
    int w = delegateTileW * aSqrtNumTiles;
    int h = delegateTileH * aSqrtNumTiles;
    BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
    Graphics2D g2d = image.createGraphics();
    for (int i = 0; i < aTiles.length; i++) {
      for (int j = 0; j < aTiles[i].length; j++) {
        ALcdEarthTile delegateTile = aTiles[i][j];
        BufferedImage delegateImage = (BufferedImage) delegateTile.getData();
        int offX = delegateTileW * i;
        int offY = delegateTileH * (aSqrtNumTiles - 1 - j);
        if (delegateTile.getLevel() == aDelegateLevel) {
          g2d.drawImage(delegateImage, offX, offY, delegateTileW, delegateTileH, null);
        } else {
          // A tile from a coarser level spans 2^levelDelta cells per axis. The cell's index inside
          // it is found by subtracting the coarse tile origin shifted to this level: delta 1,
          // coarse X 3 and target X 7 give 7 - 6 = 1, the right half. subTileY 0 selects the
          // bottom half because image rows run top-down.
          int levelDelta = aDelegateLevel - delegateTile.getLevel();
          int numSubTiles = 1 << levelDelta;
          long subTileX = aDelegateTileX0 + i - (delegateTile.getTileX() << levelDelta);
          long subTileY = aDelegateTileY0 + j - (delegateTile.getTileY() << levelDelta);
          int subTileOffX = (int) (delegateImage.getWidth() * subTileX / numSubTiles);
          int subTileOffY = (int) (delegateImage.getHeight() * (numSubTiles - 1 - subTileY) / numSubTiles);
          // Clamped to one pixel so getSubimage never gets a zero size when the coarse image is
          // narrower than 2^levelDelta pixels; the piece is then stretched to fill the whole cell.
          int subTileW = Math.max(1, delegateImage.getWidth() >> levelDelta);
          int subTileH = Math.max(1, delegateImage.getHeight() >> levelDelta);
          BufferedImage subImage = delegateImage.getSubimage(subTileOffX, subTileOffY, subTileW, subTileH);
          g2d.drawImage(subImage, offX, offY, delegateTileW, delegateTileH, null);
        }
      }
    }
    g2d.dispose();
    return image;
  }
}
