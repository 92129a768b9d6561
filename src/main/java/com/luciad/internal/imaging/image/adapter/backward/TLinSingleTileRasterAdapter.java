/*
 * Presents a basic image as a one-tile raster whose tile is the image's RenderedImage, and adds
 * value lookup at model coordinates that takes the sampling mode into account. retrieveValue maps
 * a model point to a pixel of tile (0, 0) according to the sampling mode. getNoDataValue also
 * supplies the default value for the raster factory's area-sampled path.
 */
package com.luciad.internal.imaging.image.adapter.backward;

import com.luciad.format.raster.ILcdTile;
import com.luciad.format.raster.TLcdRenderedImageTile;
import com.luciad.format.raster.TLcdSingleTileRaster;
import com.luciad.imaging.ALcdBandSemantics;
import com.luciad.imaging.ALcdBasicImage;
import com.luciad.imaging.ALcdImagingEngine;
import com.luciad.imaging.ELcdImageSamplingMode;
import com.luciad.internal.imaging.util.TLinImageCoordinateUtil;
import com.luciad.internal.util.TLinMath;
import com.luciad.shape.ILcdBounds;

import java.util.List;

/**
 * Adapter from {@link ALcdBasicImage} to {@link com.luciad.format.raster.ILcdRaster}. Delegates to an
 * {@link ALcdImagingEngine} and {@link TLcdSingleTileRaster}.
 */
class TLinSingleTileRasterAdapter extends TLcdSingleTileRaster implements ILinImageRasterAdapter {

  /**
   * Kept only to read the sampling mode from its configuration.
   */
  private final ALcdBasicImage image;

  /**
   * Construct a new {@link com.luciad.format.raster.ILcdRaster} from an {@link com.luciad.imaging.ALcdImage}.
   * The resulting raster has only one tile.
   *
   * @param aImage The given image.
   */
  public TLinSingleTileRasterAdapter(ALcdBasicImage aImage, ALcdImagingEngine aEngine) {
    super(aImage.getBounds(),
          new TLcdRenderedImageTile(TLinRenderedImageFactory.createRenderedImage(aImage, aEngine)),
          getNoDataValue(aImage),
          null);
    image = aImage;
  }

  @Override
  public int retrieveValue(double aModelX, double aModelY) {
    // A point outside the bounds, or a missing tile, gives the default value instead of a pixel
    // value.
    if (!getBounds().contains2D(aModelX, aModelY)) {
      return getDefaultValue();
    }
    ILcdTile tile = retrieveTile(0, 0);
    if (tile == null) {
      return getDefaultValue();
    }

    int pixelX = (int) TLinImageCoordinateUtil.getPixelX(
        aModelX,
        getBounds().getLocation().getX(),
        TLinImageCoordinateUtil.getTilePixelScale(getBounds().getWidth(), tile.getWidth(),
                                                  getSamplingMode()),
        TLinImageCoordinateUtil.getTilePixelOffset(getSamplingMode())
    );
    // Rows are counted from the top edge, so the y origin is the bounds' y plus height, which is
    // the maximum y.
    int pixelY = (int) TLinImageCoordinateUtil.getPixelY(
        aModelY,
        getBounds().getLocation().getY() + getBounds().getHeight(),
        TLinImageCoordinateUtil.getTilePixelScale(getBounds().getHeight(), tile.getHeight(),
                                                  getSamplingMode()),
        TLinImageCoordinateUtil.getTilePixelOffset(getSamplingMode())
    );

    // Clamp tile pixel indexes to make sure requests at the boundaries don't fail.
    pixelX = TLinMath.clamp(pixelX, 0, tile.getWidth() - 1);
    // A point exactly on the right or bottom edge can map to index width or height. Clamping turns
    // it into the last pixel, so 256 becomes 255 for a 256-pixel tile.
    pixelY = TLinMath.clamp(pixelY, 0, tile.getHeight() - 1);

    return tile.retrieveValue(pixelX, pixelY);
  }

  @Override
  public ELcdImageSamplingMode getSamplingMode() {
    return image.getConfiguration().getSamplingMode();
  }

  @Override
  public ILcdBounds getTileGridBounds() {
    // Returns the same bounds as getBounds.
    return getBounds();
  }

  public static int getNoDataValue(ALcdBasicImage aImage) {
    List<ALcdBandSemantics> semantics = aImage.getConfiguration().getSemantics();
    // Only a single-band image contributes its no-data value, truncated by intValue, so -9999.5
    // becomes -9999. Multi-band images and bands without a no-data value yield 0.
    if (semantics.size() == 1) {
      ALcdBandSemantics bandSemantics = semantics.get(0);
      Number noDataValue = bandSemantics.getNoDataValue();
      if (noDataValue != null) {
        return noDataValue.intValue();
      }
    }

    return 0;
  }

}
