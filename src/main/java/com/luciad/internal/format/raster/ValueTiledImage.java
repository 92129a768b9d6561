package com.luciad.internal.format.raster;

import com.luciad.format.raster.RasterData;
import com.luciad.format.raster.Tile;

import java.awt.Point;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.SampleModel;
import java.awt.image.WritableRaster;

import javax.media.jai.ImageLayout;
import javax.media.jai.PlanarImage;

/**
 * Image whose tiles are filled pixel by pixel from the values of a Tile. Only the most recently
 * produced tile is kept, so alternating between two tiles rebuilds each one every time.
 */
class ValueTiledImage extends PlanarImage {

  private final Tile source;
  private int cachedTileX;
  private int cachedTileY;
  private Raster cachedTile;
  private final ColorModel colorModel;

  /**
   * Creates a new instance.
   *
   * @param aSource a value tiled source
   * @param aColorModel a color model, to be used when the source itself does not specify a compatible color model
   * @param aApplyColorModelToSingleBandImages a boolean indicating whether or not color models should be applied on single-band raster images
   * @param aMakeColorModelKeepIndexed a boolean indicating whether paletted color models should be preserved anyway
   */
  public ValueTiledImage(Tile aSource, ColorModel aColorModel,
                                boolean aApplyColorModelToSingleBandImages, boolean aMakeColorModelKeepIndexed) {
    // The layout has to be computed inside the super call, before source is assigned. It prefers
    // the source's color model over aColorModel in the same way the colorModel field does below.
    super(createLayout(aSource, aColorModel,
                       aApplyColorModelToSingleBandImages, aMakeColorModelKeepIndexed),
          null, null);
    source = aSource;
    ColorModel foundColorModel = source.getColorModel();
    // the color model found in the source takes
    // precedence over the given color model
    colorModel = foundColorModel != null ? foundColorModel : aColorModel;
  }

  /**
   * Creates an image layout.
   *
   * @param aSource a value tiled source
   * @param aColorModel a color model, to be used when the source itself does not specify a compatible color model
   * @param aApplyColorModelToSingleBandImages a boolean indicating whether or not color models should be applied on single-band raster images
   * @param aMakeColorModelKeepIndexed a boolean indicating whether paletted color models should be preserved anyway
   *
   * @return the new image layout.
   */
  public static ImageLayout createLayout(Tile aSource, ColorModel aColorModel,
                                         boolean aApplyColorModelToSingleBandImages, boolean aMakeColorModelKeepIndexed) {
    int rasterWidth = aSource.getWidth();
    int rasterHeight = aSource.getHeight();
    int tileWidth = rasterWidth;
    int tileHeight = rasterHeight;
    // For RasterData the tile size comes from getOffsetX and getOffsetY. Any other Tile becomes a
    // single tile that covers the whole raster.
    if (aSource instanceof RasterData) {
      RasterData rd = (RasterData) aSource;
      tileWidth = rd.getOffsetX();
      tileHeight = rd.getOffsetY();
    }
    return ImageLayoutFactory.createImageLayout(aSource.getWidth(), aSource.getHeight(),
                                           tileWidth, tileHeight,
                                           aSource.getType(), aApplyColorModelToSingleBandImages, aMakeColorModelKeepIndexed,
                                           (aSource.getColorModel() != null ? aSource.getColorModel() : aColorModel));
  }

  @Override
  public Raster getTile(int aTileX, int aTileY) {
    // A tile index outside the grid returns null rather than throwing.
    if (aTileX < 0 || aTileX >= getNumXTiles() || aTileY < 0 || aTileY >= getNumYTiles()) {
      return null;
    }
    // The cache coordinates start at 0, so the null check is what makes the first request for tile
    // (0, 0) build the tile.
    if ((cachedTileX != aTileX || cachedTileY != aTileY) || cachedTile == null) {
      ColorModel colorModel = this.colorModel;
      int tileWidth = getTileWidth();
      int tileHeight = getTileHeight();
      int startX = aTileX * tileWidth;
      int startY = aTileY * tileHeight;
      int lastX = startX + tileWidth;
      int lastY = startY + tileHeight;
      // Edge tiles are clipped to the image. With width 300 and tile width 256, tile 1 covers x
      // from 256 to 299.
      if (lastX > getWidth()) {
        lastX = getWidth();
      }
      if (lastY > getHeight()) {
        lastY = getHeight();
      }
      SampleModel sampleModel = getSampleModel();
      // The raster's origin is placed at the tile origin, so setSample below takes image
      // coordinates and not tile-local ones.
      WritableRaster rasterToProduce = Raster.createWritableRaster(sampleModel, new Point(startX, startY));
      int numBands = sampleModel.getNumBands();
      // A single band stores the raw value. Three or four bands expand the value through the color
      // model into red, green, blue and, for four bands, alpha.
      switch (numBands) {
      case 1: {
        for (int y = startY; y < lastY; y++) {
          for (int x = startX; x < lastX; x++) {
            rasterToProduce.setSample(x, y, 0, source.retrieveValue(x, y));
          }
        }
        break;
      }
      case 3: {
        for (int y = startY; y < lastY; y++) {
          for (int x = startX; x < lastX; x++) {
            int v = source.retrieveValue(x, y);
            rasterToProduce.setSample(x, y, 0, colorModel.getRed(v));
            rasterToProduce.setSample(x, y, 1, colorModel.getGreen(v));
            rasterToProduce.setSample(x, y, 2, colorModel.getBlue(v));
          }
        }
        break;
      }
      case 4: {
        for (int y = startY; y < lastY; y++) {
          for (int x = startX; x < lastX; x++) {
            int v = source.retrieveValue(x, y);
            rasterToProduce.setSample(x, y, 0, colorModel.getRed(v));
            rasterToProduce.setSample(x, y, 1, colorModel.getGreen(v));
            rasterToProduce.setSample(x, y, 2, colorModel.getBlue(v));
            rasterToProduce.setSample(x, y, 3, colorModel.getAlpha(v));
          }
        }
        break;
      }
      // Other band counts fail only when a tile is requested, never at construction.
      default: {
        throw new IllegalArgumentException("The input raster has an unsupported number of bands: " + numBands);
      }
      }
      // The cache is updated only after the tile is completely filled, so an exception leaves the
      // previous tile cached.
      cachedTileX = aTileX;
      cachedTileY = aTileY;
      cachedTile = rasterToProduce;
    }
    return cachedTile;
  }
}
