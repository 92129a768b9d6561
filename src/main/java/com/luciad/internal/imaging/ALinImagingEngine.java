package com.luciad.internal.imaging;

import com.luciad.imaging.ALcdBandSemantics;
import com.luciad.imaging.ALcdBasicImage;
import com.luciad.imaging.ALcdImagingEngine;
import com.luciad.imaging.operator.TLcdBandSelectOp;
import com.luciad.internal.imaging.image.TLinAWTImage;
import com.luciad.internal.imaging.image.TLinMosaicTileImage;
import com.luciad.internal.imaging.operator.util.TLinImageOperatorUtil;
import com.luciad.internal.imaging.util.TLinImageSemanticsUtil;
import com.luciad.internal.view.TLinDestroyableObjectCounter;
import com.luciad.util.TLcdPair;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.awt.image.SampleModel;
import java.awt.image.WritableRaster;
import java.util.List;

/**
 * This base class simplifies the implementation of common functionality of ALcdImagingEngine subclasses.
 */
public abstract class ALinImagingEngine extends ALcdImagingEngine {

  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger(ALcdImagingEngine.class);
  private boolean disposed;

  /**
   * Property key for the type of a specific {@link ALcdImagingEngine}.
   */
  public static final String TYPE_KEY = "TYPE";

  /**
   * Base constructor
   */
  protected ALinImagingEngine() {
    TLinDestroyableObjectCounter.objectCreated(this);
  }

  public abstract List<TLcdPair<String, String>> getProperties();

  @Override
  public WritableRaster createCompatibleWritableRaster(ALcdBasicImage aImage, Rectangle aRegion) {
    SampleModel sampleModel = createCompatibleSampleModel(aImage, aRegion.width, aRegion.height);
    return WritableRaster.createWritableRaster(sampleModel, aRegion.getLocation());
  }

  @Override
  public SampleModel createCompatibleSampleModel(ALcdBasicImage aImage, int aWidth, int aHeight) {

    RenderedImage ri = getRenderedImage2(aImage);
    if (ri != null) {
      return ri.getSampleModel().createCompatibleSampleModel(aWidth, aHeight);
    }
    List<ALcdBandSemantics> semantics = aImage.getConfiguration().getSemantics();
    return TLinImageSemanticsUtil.getSampleModel(semantics, aWidth, aHeight);
  }

  @Override
  public ColorModel createCompatibleColorModel(ALcdBasicImage aImage) {
    ColorModel cm = TLinImageSemanticsUtil.getColorModelOrNull(aImage);

    RenderedImage ri = getRenderedImage2(aImage);
    if (ri != null) {
      // The rendered image's own color model is used, but only when the band semantics allow a
      // color model at all; otherwise null.
      return cm != null ? ri.getColorModel() : null;
    }

    return cm;
  }

  @Override
  public Raster getImageDataReadOnly(ALcdBasicImage aImage, Rectangle aRegion) {
    if (aRegion == null) {
      throw new IllegalArgumentException("Region must not be null");
    }

    verifyParameters(aImage, aRegion);

    // Optimize loading a full tile from a tiled source
    RenderedImage image = getRenderedImage2(aImage);
    if (image == null) {
      return getImageData(aImage, aRegion);
    }

    // Only a region that covers exactly one whole tile is served straight from the tile grid,
    // avoiding a copy. For 256x256 tiles, region (512, 256, 256, 256) returns tile (2, 1).
    if (
        (aRegion.x % image.getTileWidth() == 0) &&
            (aRegion.y % image.getTileHeight() == 0) &&
            (aRegion.width == image.getTileWidth()) &&
            (aRegion.height == image.getTileHeight())) {
      return image.getTile(aRegion.x / image.getTileWidth(),
                           aRegion.y / image.getTileHeight());
    }

    // Any other region goes through getData, which always copies into a new raster.
    return image.getData(aRegion);
  }

  /**
   * Unwraps mosaic tiles recursively down to an AWT image; returns null for every other image
   * type, and callers then fall back to getImageDataImpl.
   */
  private RenderedImage getRenderedImage2(ALcdBasicImage aImage) {
    if (aImage instanceof TLinAWTImage) {
      TLinAWTImage baseImage = (TLinAWTImage) aImage;
      return baseImage.getRenderedImage();
    } else if (aImage instanceof TLinMosaicTileImage) {
      TLinMosaicTileImage mosaic = (TLinMosaicTileImage) aImage;
      return getRenderedImage2(mosaic.getImage());
    }
    return null;
  }

  @Override
  public BufferedImage getBufferedImage(ALcdBasicImage aImage, Rectangle aRegion) {
    verifyParameters(aImage, aRegion);

    ColorModel colorModel = createCompatibleColorModel(aImage);
    if (colorModel == null) {
      throw new IllegalArgumentException("Not a color image: " + aImage);
    }

    // The raster keeps the region's location, while BufferedImage needs a raster whose origin is
    // (0, 0).
    WritableRaster raster = getImageData(aImage, aRegion);
    // Use translated raster to ensure that it starts at (0, 0).
    return new BufferedImage(colorModel, raster.createWritableTranslatedChild(0, 0), colorModel.isAlphaPremultiplied(), null);
  }

  @Override
  public WritableRaster getImageData(ALcdBasicImage aImage, Rectangle aRegion) {
    if (aRegion == null) {
      throw new IllegalArgumentException("Region must not be null");
    }

    verifyParameters(aImage, aRegion);

    WritableRaster raster = createCompatibleWritableRaster(aImage, aRegion);
    getImageData(aImage, raster);

    return raster;
  }

  @Override
  public void getImageData(ALcdBasicImage aImage, WritableRaster aOutputRasterSFCT) {

    Rectangle bounds = aOutputRasterSFCT.getBounds();

    verifyParameters(aImage, bounds);

    RenderedImage renderedImage = getRenderedImage2(aImage);
    if (renderedImage != null) {
      renderedImage.copyData(aOutputRasterSFCT);
    } else {
      int bandCount = aImage.getConfiguration().getSemantics().size();

      // Images with more than four bands are fetched in groups of at most four, each through a
      // band select. For 10 bands: groups 0-3 and 4-7, then the remainder 8-9.
      if (bandCount > 4) {
        // Perform the operator cropping for each 4-bands interval.
        int repeatCount = bandCount / 4;
        int remainder = bandCount % 4;
        for (int i = 0; i < repeatCount; i++) {
          int[] bandIndices = new int[]{4 * i, 4 * i + 1, 4 * i + 2, 4 * i + 3};
          copyBands(aImage, aOutputRasterSFCT, bounds, bandIndices);
        }
        // copy the rest
        int[] bandIndices = new int[remainder];
        for (int i = 0; i < remainder; i++) {
          bandIndices[i] = 4 * repeatCount + i;
        }
        // Skipped when the remainder is zero, as there are no bands left.
        if (remainder > 0) {
          copyBands(aImage, aOutputRasterSFCT, bounds, bandIndices);
        }
      } else {
        getImageDataImpl(aImage, bounds, aOutputRasterSFCT);
      }
    }
  }

  private void copyBands(ALcdBasicImage aImage, WritableRaster aOutputRasterSFCT, Rectangle aBounds,
                         int[] aBandIndices) {
    ALcdBasicImage bandSelectedImage = (ALcdBasicImage) TLcdBandSelectOp.bandSelect(aImage, aBandIndices);
    WritableRaster child = createCompatibleWritableRaster(bandSelectedImage, aBounds);
    // The child shares the output's data but exposes only the selected bands, so writing to it
    // fills those bands in place.
    WritableRaster outputChild = aOutputRasterSFCT.createWritableChild(aOutputRasterSFCT.getMinX(), aOutputRasterSFCT.getMinY(),
                                                                       aOutputRasterSFCT.getWidth(), aOutputRasterSFCT.getHeight(),
                                                                       aOutputRasterSFCT.getMinX(), aOutputRasterSFCT.getMinY(),
                                                                       aBandIndices);

    getImageDataImpl(bandSelectedImage, aBounds, child);
    // Coordinates are relative to the child raster, so (0, 0) means its minimum corner.
    outputChild.setDataElements(0, 0, child);
  }

  /**
   * Implementation of the method {@link #getImageData(com.luciad.imaging.ALcdBasicImage, java.awt.image.WritableRaster)}.
   *
   * @param aImage               The input image
   * @param aBounds              The bounds of the target raster
   * @param aOutputRasterSFCT    The target raster. The samples should be correctly positioned on the full image.
   * @see #getImageData(com.luciad.imaging.ALcdBasicImage, java.awt.image.WritableRaster)
   */
  protected abstract void getImageDataImpl(ALcdBasicImage aImage, Rectangle aBounds, WritableRaster aOutputRasterSFCT);

  /**
   * Verifies the parameters passed to one of the public methods of this class. Specifically, throws an exception
   * if the given region is not contained within the image bounds.
   *
   * @param aImage  the image
   * @param aRegion the display region
   *
   * @throws IllegalArgumentException when the region is not contained within the image bounds
   */
  protected final void verifyParameters(ALcdBasicImage aImage, Rectangle aRegion) {
    ALcdBasicImage.Configuration config = aImage.getConfiguration();

    if (!TLinImageOperatorUtil.contains(aImage, aRegion)) {
      throw new IllegalArgumentException(String.format("Requested region %s is outside of image extents %s",
                                                       aRegion, new Rectangle(0, 0, config.getWidth(), config.getHeight())));
    }
  }

  /**
   * This method empties the code cache. Subclasses that use a code cache should override this method. 
   */
  public void clearCodeCache() {
  }

  @Override
  public final synchronized void dispose() {
    // The counter is notified on every call, including repeated ones; destroy itself runs at most
    // once.
    TLinDestroyableObjectCounter.objectDestroyed(this);

    if (!disposed) {
      destroy();
      disposed = true;
    }
  }

  protected abstract void destroy();

  @Override
  protected void finalize() throws Throwable {
    // Warns when an engine is reached only by finalization, then still releases its resources.
    if (!disposed && sLogger.isWarnEnabled()) {
      sLogger.warn("Imaging engine (" + getDescriptor().toString() + ") not disposed before finalization.");
    }
    dispose();
    super.finalize();
  }
}
