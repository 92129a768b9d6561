/*
 * Stand-in for Java Advanced Imaging (javax.media.jai, not served by Maven Central): does the work
 * with java.awt.image.
 */
package javax.media.jai;

import java.awt.Rectangle;
import java.awt.image.WritableRaster;

/**
 * Fills the part of a raster that lies beyond an image's bounds.
 */
public abstract class BorderExtender {

  public static final int BORDER_ZERO = 0;
  /**
   * BORDER_COPY is 1 here, while in JAI it is 2, since 1 there is BORDER_CONST; the constant,
   * reflect and wrap types are absent here.
   */
  public static final int BORDER_COPY = 1;

  public static BorderExtender createInstance(int aType) {
    return switch (aType) {
      case BORDER_ZERO -> new BorderExtender() {
        @Override
        public void extend(WritableRaster aRaster, PlanarImage aImage) {
          Rectangle inside = aRaster.getBounds().intersection(aImage.getBounds());
          double[] zero = new double[aRaster.getNumBands()];
          for (int y = aRaster.getMinY(); y < aRaster.getMinY() + aRaster.getHeight(); y++) {
            for (int x = aRaster.getMinX(); x < aRaster.getMinX() + aRaster.getWidth(); x++) {
              if (!inside.contains(x, y)) {
                aRaster.setPixel(x, y, zero);
              }
            }
          }
        }
      };
      case BORDER_COPY -> new BorderExtender() {
        @Override
        public void extend(WritableRaster aRaster, PlanarImage aImage) {
          Rectangle bounds = aImage.getBounds();
          Rectangle inside = aRaster.getBounds().intersection(bounds);
          double[] pixel = new double[aRaster.getNumBands()];
          for (int y = aRaster.getMinY(); y < aRaster.getMinY() + aRaster.getHeight(); y++) {
            for (int x = aRaster.getMinX(); x < aRaster.getMinX() + aRaster.getWidth(); x++) {
              if (!inside.contains(x, y)) {
                int sourceX = Math.max(bounds.x, Math.min(bounds.x + bounds.width - 1, x));
                int sourceY = Math.max(bounds.y, Math.min(bounds.y + bounds.height - 1, y));
                aImage.getTile(aImage.XToTileX(sourceX), aImage.YToTileY(sourceY)).getPixel(sourceX, sourceY, pixel);
                aRaster.setPixel(x, y, pixel);
              }
            }
          }
        }
      };
      default -> throw new IllegalArgumentException("Unknown border type " + aType);
    };
  }

  /**
   * Fills the pixels of the raster outside the image's bounds; those inside stay.
   */
  public abstract void extend(WritableRaster aRaster, PlanarImage aImage);
}
