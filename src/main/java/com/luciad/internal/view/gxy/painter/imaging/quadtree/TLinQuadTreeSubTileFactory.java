/*
 * Builds tiles that cover part of a parent quad tree tile. The base factory works out the sub tile
 * geometry, and this class supplies the two concrete tile types: a TLinSubTile window onto the
 * parent's pixels, or a new buffered image drawn from the parent through a scale and translate
 * transform. One private instance serves both static entry points. The first takes parent and sub
 * tile indices with a level delta, the second takes parent and sub tile bounds, and both take the
 * parent's pixel size from the parent tile.
 */
package com.luciad.internal.view.gxy.painter.imaging.quadtree;

import com.luciad.format.raster.ILcdTile;
import com.luciad.imaging.ELcdImageSamplingMode;
import com.luciad.internal.format.raster.TLinBufferedImageTile;
import com.luciad.internal.format.raster.TLinSubTile;
import com.luciad.shape.ILcdBounds;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.RenderedImage;

/**
 * Sub tile factory that creates {@code TLinSubTile}s, or {@code TLinBufferedImageTile}s
 * for scaled sub tiles.
 */
public class TLinQuadTreeSubTileFactory extends ALinQuadTreeSubTileFactory<ILcdTile> {

  /**
   * This is the only instance, since the constructor is private.
   */
  private static final TLinQuadTreeSubTileFactory INSTANCE = new TLinQuadTreeSubTileFactory();

  public static ILcdTile createNewSubTile(ILcdTile aParentTile, long aParentTileX, long aParentTileY,
                                          int aLevelDelta, long aSubTileX, long aSubTileY, ELcdImageSamplingMode aSamplingMode) {
    return INSTANCE.newSubTile(aParentTile, aParentTileX, aParentTileY, aParentTile.getWidth(), aParentTile.getHeight(),
                               aLevelDelta, aSubTileX, aSubTileY, aSamplingMode);
  }

  public static ILcdTile createNewSubTile(ILcdTile aParentTile, ILcdBounds aParentTileBounds, ILcdBounds aSubTileBounds, ELcdImageSamplingMode aSamplingMode) {
    return INSTANCE.newSubTile(aParentTile, aParentTile.getWidth(), aParentTile.getHeight(), aParentTileBounds, aSubTileBounds, aSamplingMode);
  }

  private TLinQuadTreeSubTileFactory() {
    super(true);
  }

  @Override
  protected ILcdTile createSubTile(int aX, int aY, int aW, int aH, ILcdTile aDelegateTile) {
    // Gives a window onto the given pixel rectangle of the delegate tile; no pixels are drawn
    // here.
    return new TLinSubTile(aX, aY, aW, aH, aDelegateTile);
  }

  @Override
  protected ILcdTile createSubTile(ILcdTile aParentTile, int aSubTileWidth, int aSubTileHeight, double aScaleX, double aScaleY, double aTranslateX, double aTranslateY) {
    AffineTransform t = new AffineTransform();
    // Translate is applied first, then scale, so a parent pixel p lands at p*scale + translate;
    // for example, scale 2 with translate -64 maps parent x 40 to sub tile x 16.
    t.translate(aTranslateX, aTranslateY);
    t.scale(aScaleX, aScaleY);
    Image parentImage = aParentTile.createImage();
    // The parent image is cast to RenderedImage to reuse its color model, so a parent image of any
    // other kind throws a ClassCastException.
    ColorModel cm = ((RenderedImage) parentImage).getColorModel();
    // A raster of the sub tile size in the parent's color model keeps the parent's pixel layout
    // and alpha premultiplication; parent pixels that land outside this size are clipped.
    BufferedImage image = new BufferedImage(cm, cm.createCompatibleWritableRaster(aSubTileWidth, aSubTileHeight), cm.isAlphaPremultiplied(), null);
    Graphics2D g = image.createGraphics();
    try {
      g.drawImage(parentImage, t, null);
    } finally {
      // Released in finally so the graphics context is freed even if drawing throws.
      g.dispose();
    }
    return new TLinBufferedImageTile(image);
  }

}
