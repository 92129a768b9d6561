package com.luciad.internal.view.gxy.tilecache;

import com.luciad.format.raster.ILcdTile;
import com.luciad.band.PixelDomain;
import com.luciad.internal.format.raster.CroppedRaster;
import com.luciad.internal.format.raster.ImageRaster;
import com.luciad.shape.ILcdBounds;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.RenderedImage;

/** This class is responsible for combining and resizing <code>RasterTile</code>s. */
public class RasterTileFactory extends TileFactory<ILcdTile> {

  /**
   * A single shared instance is created through a private constructor, so the static crop and
   * resize methods are the only entry points.
   */
  private final static RasterTileFactory INSTANCE = new RasterTileFactory();

  /**
   * Given a <code>RasterTile</code>, create a new <code>RasterTile</code> by cropping a rectangle out of the original <code>RasterTile</code>.
   * @param aTile the original <code>RasterTile</code>
   * @param aTX the x-index, in tiles
   * @param aTY the y-index, in tiles
   * @param aOffsetX the x offset
   * @param aOffsetY the y offset
   * @param aR the size of the new <code>RasterTile</code>
   * @param aPixelDomain the pixel domain of the resulting data
   * @return the new <code>RasterTile</code>
   */
  public static ILcdTile crop(ILcdTile aTile, long aTX, long aTY, int aOffsetX, long aOffsetY, long aR, PixelDomain aPixelDomain) {
    return INSTANCE.cropTile(aTile, aTX, aTY, aTile.getWidth(), aTile.getHeight(), aOffsetX, aOffsetY, aR, aPixelDomain);
  }

  /**
   * Resizes the fromBounds of a <code>RasterTile</code> so it fits the toBounds.
   * @param aTile the tile
   * @param aFromBounds the absolute coordinates of the bounds of the tile
   * @param aToBounds the absolute coordinates of the bounds to fit
   * @return a new <code>RasterTile</code> with a new size
   */
  public static ILcdTile resize(ILcdTile aTile, ILcdBounds aFromBounds, ILcdBounds aToBounds, PixelDomain aPixelDomain) {
    return INSTANCE.resizeTile(aTile, aTile.getWidth(), aTile.getHeight(), aFromBounds, aToBounds, aPixelDomain);
  }

  private RasterTileFactory() {
    super(true);
  }

  @Override
  protected ILcdTile createTile(int aColumn, int aRow, int aRasterID, int aLevel, ILcdTile aSource) {
    return new CroppedRaster(aColumn, aRow, aRasterID, aLevel, aSource);
  }

  @Override
  protected ILcdTile renderTile(ILcdTile aTile, int aWidth, int aHeight, double aScaleWidth, double aScaleHeight, double aOffsetX, double aOffsetY) {
    // Translation is applied before scaling, so the offsets are in destination pixels and are not
    // scaled.
    AffineTransform tileTransform = new AffineTransform();
    tileTransform.translate(aOffsetX, aOffsetY);
    tileTransform.scale(aScaleWidth, aScaleHeight);

    Image image = aTile.createImage();
    // Assumes the tile image is a RenderedImage. The destination reuses its color model and alpha
    // premultiplication so that pixels are copied without conversion.
    ColorModel cm = ((RenderedImage) image).getColorModel();
    BufferedImage destination = new BufferedImage(cm, cm.createCompatibleWritableRaster(aWidth, aHeight), cm.isAlphaPremultiplied(), null);
    Graphics2D g = destination.createGraphics();
    // The graphics context is released even when drawing fails.
    try {
      g.drawImage(image, tileTransform, null);
    } finally {
      g.dispose();
    }

    return new ImageRaster(destination);
  }
}
