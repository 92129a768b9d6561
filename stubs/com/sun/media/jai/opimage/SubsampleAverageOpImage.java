/*
 * Stand-in for the Java Advanced Imaging "subsampleaverage" operation (com.sun.media.jai.opimage,
 * not served by Maven Central): does the work with java.awt.image.
 */
package com.sun.media.jai.opimage;

import java.awt.Rectangle;
import java.awt.image.DataBuffer;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.awt.image.WritableRaster;
import java.util.Map;
import javax.media.jai.ImageLayout;
import javax.media.jai.OpImage;

/**
 * The source scaled down by the given factors (at most 1), each destination pixel the average of
 * the source pixels it covers.
 */
public class SubsampleAverageOpImage extends OpImage {

  protected double scaleX;
  protected double scaleY;
  private final int blockX;
  private final int blockY;

  /**
   * This extends OpImage, not GeometricOpImage as the JAI class does.
   */
  public SubsampleAverageOpImage(RenderedImage aSource, ImageLayout aLayout, Map aConfiguration,
                                 double aScaleX, double aScaleY) {
    super(vectorize(aSource), subsampledLayout(aSource, aLayout, aScaleX, aScaleY), aConfiguration, true);
    scaleX = aScaleX;
    scaleY = aScaleY;
    blockX = Math.max(1, (int) Math.ceil(1 / aScaleX));
    blockY = Math.max(1, (int) Math.ceil(1 / aScaleY));
  }

  private static ImageLayout subsampledLayout(RenderedImage aSource, ImageLayout aLayout, double aScaleX, double aScaleY) {
    ImageLayout layout = aLayout != null ? (ImageLayout) aLayout.clone() : new ImageLayout();
    layout.setMinX((int) Math.floor(aSource.getMinX() * aScaleX));
    layout.setMinY((int) Math.floor(aSource.getMinY() * aScaleY));
    layout.setWidth(Math.max(1, (int) Math.ceil(aSource.getWidth() * aScaleX)));
    layout.setHeight(Math.max(1, (int) Math.ceil(aSource.getHeight() * aScaleY)));
    int tileWidth = layout.isValid(ImageLayout.TILE_WIDTH_MASK) ? layout.getTileWidth(null) : aSource.getTileWidth();
    int tileHeight = layout.isValid(ImageLayout.TILE_HEIGHT_MASK) ? layout.getTileHeight(null) : aSource.getTileHeight();
    layout.setTileWidth(Math.min(tileWidth, layout.getWidth(null)));
    layout.setTileHeight(Math.min(tileHeight, layout.getHeight(null)));
    layout.setTileGridXOffset(layout.getMinX(null));
    layout.setTileGridYOffset(layout.getMinY(null));
    return layout;
  }

  @Override
  public Rectangle mapSourceRect(Rectangle aSourceRect, int aSourceIndex) {
    int x0 = (int) Math.floor(aSourceRect.x * scaleX);
    int y0 = (int) Math.floor(aSourceRect.y * scaleY);
    int x1 = (int) Math.ceil((aSourceRect.x + aSourceRect.width) * scaleX);
    int y1 = (int) Math.ceil((aSourceRect.y + aSourceRect.height) * scaleY);
    return new Rectangle(x0, y0, x1 - x0, y1 - y0);
  }

  @Override
  public Rectangle mapDestRect(Rectangle aDestRect, int aSourceIndex) {
    int x0 = (int) Math.floor(aDestRect.x / scaleX);
    int y0 = (int) Math.floor(aDestRect.y / scaleY);
    return new Rectangle(x0, y0, (aDestRect.width - 1) * blockX + blockX + (int) Math.ceil(1 / scaleX),
                         (aDestRect.height - 1) * blockY + blockY + (int) Math.ceil(1 / scaleY));
  }

  @Override
  protected void computeRect(Raster[] aSources, WritableRaster aDest, Rectangle aDestRect) {
    Raster source = aSources[0];
    if (source == null) {
      return;
    }
    Rectangle sourceBounds = source.getBounds();
    boolean integral = aDest.getSampleModel().getDataType() <= DataBuffer.TYPE_INT;
    for (int y = aDestRect.y; y < aDestRect.y + aDestRect.height; y++) {
      int sy0 = (int) Math.floor(y / scaleY);
      for (int x = aDestRect.x; x < aDestRect.x + aDestRect.width; x++) {
        int sx0 = (int) Math.floor(x / scaleX);
        for (int band = 0; band < aDest.getNumBands(); band++) {
          double sum = 0;
          int count = 0;
          for (int sy = sy0; sy < sy0 + blockY; sy++) {
            for (int sx = sx0; sx < sx0 + blockX; sx++) {
              if (sourceBounds.contains(sx, sy)) {
                sum += source.getSampleDouble(sx, sy, band);
                count++;
              }
            }
          }
          double average = count == 0 ? 0 : sum / count;
          aDest.setSample(x, y, band, integral ? (double) Math.round(average) : average);
        }
      }
    }
  }
}
