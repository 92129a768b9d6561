package com.luciad.format.raster;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.ImagingOpException;
import java.awt.image.RGBImageFilter;
import java.lang.ref.SoftReference;

/**
 * Utility methods for drawing raster images and for caching painted images per tile.
 */
class RasterGraphicsUtil {

  private RasterGraphicsUtil() {
  }


  /**
   * Rotates the coordinate system of the graphics object.
   *
   * @param aGraphics the <code>Graphics</code> object.
   * @param aCenterX  rotation center X.
   * @param aCenterY  rotation center Y.
   * @param aRotation rotation in degrees.
   * @return the old transform, to be used to restore, or <code>null</code> when the rotation is 0.
   */
  public static Object rotateAround(Graphics aGraphics, double aCenterX, double aCenterY, double aRotation) {
    // A zero rotation leaves the graphics untouched and returns null, which restoreTransform
    // treats as nothing to restore.
    if (aRotation == 0) {
      return null;
    }
    else {
      // Any non-zero rotation needs a Graphics2D; a plain Graphics fails this cast with a
      // ClassCastException.
      Graphics2D g2 = (Graphics2D) aGraphics;
      AffineTransform oldTransform = g2.getTransform();
      // Translating, rotating and translating back makes the rotation pivot on (aCenterX,
      // aCenterY) instead of the origin. The angle is negated and converted to radians, e.g. 90
      // degrees becomes -PI/2.
      g2.translate(aCenterX, aCenterY);
      g2.rotate(-aRotation * (Math.PI / 180.0));
      g2.translate(-aCenterX, -aCenterY);
      return oldTransform;
    }
  }

  /**
   * Reset the coordinate system after a rotate operation.
   *
   * @param aGraphics  the <code>Graphics</code> object.
   * @param aTransform the original transform as returned by {@link #rotateAround(Graphics, double, double, double)}.
   */
  public static void restoreTransform(Graphics aGraphics, Object aTransform) {
    if (aTransform != null) {
      Graphics2D g2 = (Graphics2D) aGraphics;
      g2.setTransform((AffineTransform) aTransform);
    }
  }

  /**
   * Draws the image scaled into the given rectangle. If the direct draw throws ImagingOpException,
   * it retries through an ARGB copy. A failure of the retry is only logged at trace level, so the
   * image may simply not appear.
   */
  public static void drawImageSafely(Graphics aGraphics, Image aImage, int aX, int aY, int aW, int aH) {
    try {
      aGraphics.drawImage(aImage, aX, aY, aW, aH, null);
    } catch (ImagingOpException e) {
      // Try to draw the image the slow way, via an intermediate buffered image.
      try {
        // getWidth(null) and getHeight(null) return -1 while the size is unknown, and
        // BufferedImage then throws; that lands in the logging branch.
        Image myImage = new BufferedImage(aImage.getWidth(null), aImage.getHeight(null), BufferedImage.TYPE_INT_ARGB);
        Graphics g = myImage.getGraphics();
        g.drawImage(aImage, 0, 0, null);
        g.dispose();
        aGraphics.drawImage(myImage, aX, aY, aW, aH, null);
        myImage.flush();
      }
      catch (RuntimeException e2) {
        RasterTilePainter.logger.trace(e2.getMessage(), e2);
      }
    }
  }

  /**
   * Returns the image cached for this sub-tile only when every paint parameter matches the stored
   * ones; otherwise returns null. The colour model and filter are compared by reference and the
   * floats exactly, so an equal but distinct colour model is a miss.
   */
  public static Image getCachedImage(RasterLevel aRasterLevel, RasterData aTile, int aFirstColumn, int aFirstRow, ColorModel aColorModel, float aOpacity, float aBrightness, float aContrast, RGBImageFilter aImageFilter) {
    // Get the cached image references of the tile.
    SoftReference[][] r = (SoftReference[][]) aRasterLevel.getCachedObject(aTile);
    Image cachedImage;
    // A soft reference cleared by the garbage collector counts as a miss.
    if (r == null || r[aFirstRow][aFirstColumn] == null || r[aFirstRow][aFirstColumn].get() == null) {
      cachedImage = null;
    }
    else {
      // Get the cached paint parameters from their SoftReference object.
      PaintParameters cachedImageInfo = (PaintParameters) r[aFirstRow][aFirstColumn].get();
      if (cachedImageInfo.colorModel == aColorModel &&
          cachedImageInfo.opacity == aOpacity &&
          cachedImageInfo.fBrightness == aBrightness &&
          cachedImageInfo.fContrast == aContrast &&
          cachedImageInfo.filter == aImageFilter) {
        // Now we know the image is in sync.
        cachedImage = cachedImageInfo.image;
      }
      else {
        // The image is not in sync with the desired parameters.
        cachedImage = null;
      }
    }

    return cachedImage;
  }

  /**
   * Stores the image together with the parameters it was painted with. The reference array for the
   * tile is created on the first store and registered in the level's cache.
   */
  public static void putCachedImage(RasterLevel aRasterLevel, RasterData aTile, int aFirstColumn, int aFirstRow, Image aSubImage, ColorModel aColorModel, float aOpacity, float aBrightness, float aContrast, RGBImageFilter aImageFilter) {

    // Lazily create the soft reference cache of the tile.
    SoftReference[][] r = (SoftReference[][]) aRasterLevel.getCachedObject(aTile);
    if (r == null) {
      // Sub-tile counts use ceiling division, e.g. width 1201 with tile width 600 gives (1201 +
      // 599) / 600 = 3.
      r = new SoftReference[(aTile.getWidth() + aTile.getTileWidth() - 1) / aTile.getTileWidth()][(aTile.getHeight() + aTile.getTileHeight() - 1) / aTile.getTileHeight()];
      aRasterLevel.insertIntoCache(aTile, r);
    }

    PaintParameters paintParameters = new PaintParameters(aSubImage, aColorModel, aOpacity, aBrightness, aContrast, aImageFilter);
    // The soft reference lets cached images be reclaimed under memory pressure.
    r[aFirstRow][aFirstColumn] = new SoftReference<PaintParameters>(paintParameters);
  }
}
