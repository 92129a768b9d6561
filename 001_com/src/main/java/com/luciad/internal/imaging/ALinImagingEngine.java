/*
 * Serves pixel data from basic images, reading straight from a wrapped AWT rendered image when one
 * can be found and otherwise leaving pixel production to the subclass through getImageDataImpl.
 * Each data request first checks that the region lies inside the image. The region-based variants
 * then allocate a compatible raster and fill it through the raster-based variant. When no rendered
 * image is found, images with more than four bands are split into band-selected groups of at most
 * four, and each group is filled separately and copied into the matching bands of the output.
 * Disposal runs destroy at most once, and finalization warns about and disposes engines that were
 * never disposed.
 */
package com.luciad.internal.imaging;

import com.luciad.imaging.ALcdBandSemantics;
import com.luciad.imaging.ALcdBasicImage;
import com.luciad.imaging.ALcdImagingEngine;
import com.luciad.imaging.operator.TLcdBandSelectOp;
import com.luciad.internal.imaging.image.TLinAWTImage;
import com.luciad.internal.imaging.image.TLinMosaicTileImage;
import com.luciad.internal.imaging.operator.util.TLinImageOperatorUtil;
import com.luciad.internal.imaging.util.TLinImageCoordinateUtil;
import com.luciad.internal.imaging.util.TLinImageSemanticsUtil;
import com.luciad.internal.view.TLinDestroyableObjectCounter;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.awt.Rectangle;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.awt.image.SampleModel;
import java.awt.image.WritableRaster;
import java.util.List;

/**
 * Abstract implementation of all required semantics that doesn't rely on implementation-specific features.
 *
 * Implementers of this class don't have to worry about:
 * <ul>
 *   <li>Region-of-interest boundary checks</li>
 * </ul>
 *
 * In particular, the following methods must not be implemented:
 * <ul>
 *   <li>{@link #createCompatibleWritableRaster(ALcdBasicImage, Rectangle)}, {@link #createCompatibleSampleModel(ALcdBasicImage, int, int)},
 *      and {@link #createCompatibleColorModel(ALcdBasicImage)}</li>
 *   <li>{@link #getImageDataReadOnly(ALcdBasicImage, Rectangle)}, {@link #getImageData(ALcdBasicImage, Rectangle)},
 *      and {@link #getImageData(ALcdBasicImage, WritableRaster)}</li>
 *   <li>{@link #dispose()}</li>
 * </ul>
 *
 */
public abstract class ALinImagingEngine extends ALcdImagingEngine {

  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger(ALcdImagingEngine.class);

  /**
   * Set once destroy has run, so later dispose calls, including the one from finalize, do not call
   * destroy again.
   */
  private boolean disposed;

  /**
   * This registration is paired with the objectDestroyed call in dispose.
   */
  protected ALinImagingEngine() {
    TLinDestroyableObjectCounter.objectCreated(this);
  }

  @Override
  public WritableRaster createCompatibleWritableRaster(ALcdBasicImage aImage, Rectangle aRegion) {
    SampleModel sampleModel = createCompatibleSampleModel(aImage, aRegion.width, aRegion.height);
    // The raster is placed at the region's origin, so its coordinates match image coordinates
    // instead of starting at (0,0).
    return WritableRaster.createWritableRaster(sampleModel, aRegion.getLocation());
  }

  public SampleModel createCompatibleSampleModel(ALcdBasicImage aImage, int aWidth, int aHeight) {
    // A wrapped rendered image supplies the sample model layout; otherwise the layout is derived
    // from the band semantics.
    RenderedImage ri = findRenderedImage(aImage);
    if (ri != null) {
      return ri.getSampleModel().createCompatibleSampleModel(aWidth, aHeight);
    }

    // Custom sample model
    List<ALcdBandSemantics> semantics = aImage.getConfiguration().getSemantics();
    return TLinImageSemanticsUtil.getSampleModel(semantics, aWidth, aHeight);
  }

  @Override
  public ColorModel createCompatibleColorModel(ALcdBasicImage aImage) {
    ColorModel cm = TLinImageSemanticsUtil.getColorModelOrNull(aImage);

    RenderedImage ri = findRenderedImage(aImage);
    if (ri != null) {
      // When a rendered image exists, the semantics-derived model only decides whether any color
      // model is returned; the one returned is the rendered image's own.
      return cm != null ? ri.getColorModel() : null;
    }

    // Custom sample or color model
    return cm;
  }

  @Override
  public Raster getImageDataReadOnly(ALcdBasicImage aImage, Rectangle aRegion) {
    if (aRegion == null) {
      throw new IllegalArgumentException("Region must not be null");
    }
    verifyParameters(aImage, aRegion);
    RenderedImage image = findRenderedImage(aImage);
    if (image == null) {
      // Without a rendered image there is nothing to read from directly, so a newly filled
      // writable raster is returned.
      return getImageData(aImage, aRegion);
    }

    // First tries to take the region from a single tile; when that yields nothing, getData
    // assembles a copy of the region.
    Raster raster = TLinImageCoordinateUtil.getRegionFromSingleTileIfPossible(image, aRegion);
    if (raster != null) {
      return raster;
    }
    return image.getData(aRegion);
  }

  /**
   * Unwraps mosaic tiles recursively down to an AWT image; null means the subclass must produce
   * the pixels.
   */
  private RenderedImage findRenderedImage(ALcdBasicImage aImage) {
    if (aImage instanceof TLinAWTImage) {
      return ((TLinAWTImage) aImage).getRenderedImage();
    }
    if (aImage instanceof TLinMosaicTileImage) {
      return findRenderedImage(((TLinMosaicTileImage) aImage).getImage());
    }

    return null;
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
  public void getImageData(ALcdBasicImage aImage, WritableRaster aOutputRaster) {
    Rectangle bounds = aOutputRaster.getBounds();
    verifyParameters(aImage, bounds);

    RenderedImage renderedImage = findRenderedImage(aImage);
    if (renderedImage != null) {
      renderedImage.copyData(aOutputRaster);
    } else {
      //Not a rendered image, handle custom raster/sample model
      //Process 4 bands at a time
      int bandCount = aImage.getConfiguration().getSemantics().size();
      // Example: 10 bands give repeatCount 2 and remainder 2, so groups {0,1,2,3} and {4,5,6,7}
      // are read in the loop and {8,9} afterwards; four or fewer bands go straight to
      // getImageDataImpl.
      if (bandCount > 4) {
        int repeatCount = bandCount / 4;
        int remainder = bandCount % 4;

        for (int i = 0; i < repeatCount; i++) {
          int[] bandIndices = new int[]{4 * i, 4 * i + 1, 4 * i + 2, 4 * i + 3};
          getImageDataForBands(aImage, aOutputRaster, bounds, bandIndices);
        }

        // If there are any bands left to be read, extract them too
        if (remainder > 0) {
          int bandIndices[] = new int[remainder];

          for (int i = 0; i < remainder; i++) {
            bandIndices[i] = 4 * repeatCount + i;
          }
          getImageDataForBands(aImage, aOutputRaster, bounds, bandIndices);
        }

      } else {
        getImageDataImpl(aImage, bounds, aOutputRaster);
      }
    }
  }

  private void getImageDataForBands(ALcdBasicImage aImage, WritableRaster aOutputRaster, Rectangle aBounds, int[] aBandIndices) {
    ALcdBasicImage bandSelectedImage = (ALcdBasicImage)TLcdBandSelectOp.bandSelect(
        aImage,
        aBandIndices
    );

    // Create rasters for the selected bands
    WritableRaster child = createCompatibleWritableRaster(bandSelectedImage, aBounds);
    // The child shares the output's data but exposes only the selected bands, in the given order,
    // over the same area and coordinates.
    WritableRaster outputChild = aOutputRaster.createWritableChild(
        aOutputRaster.getMinX(), aOutputRaster.getMinY(),
        aOutputRaster.getWidth(), aOutputRaster.getHeight(),
        aOutputRaster.getMinX(), aOutputRaster.getMinY(),
        aBandIndices
    );

    // Copy data in parent raster for the selected bands
    getImageDataImpl(bandSelectedImage, aBounds, child);
    // setDataElements adds the source raster's minimum coordinates to (0,0), so the copy lands at
    // the region's own location.
    outputChild.setDataElements(0, 0, child);
  }

  /**
   * On the paths shown, this receives a region already checked by verifyParameters and an image of
   * at most four bands.
   */
  protected abstract void getImageDataImpl(ALcdBasicImage aImage, Rectangle aRegion, WritableRaster aOutputRaster);

  protected final void verifyParameters(ALcdBasicImage aImage, Rectangle aRegion) {
    ALcdBasicImage.Configuration config = aImage.getConfiguration();
    if (!TLinImageOperatorUtil.contains(aImage, aRegion)) {
      throw new IllegalArgumentException(String.format(
          "Requested region %s is outside of image extents %s",
          aRegion, new Rectangle(0, 0, config.getWidth(), config.getHeight())
      ));
    }
  }

  /**
   * Synchronized so that concurrent calls cannot both see disposed as false and run destroy twice.
   */
  @Override
  public final synchronized void dispose() {
    TLinDestroyableObjectCounter.objectDestroyed(this);
    if (!disposed) {
      destroy();
      disposed = true;
    }
  }

  protected abstract void destroy();

  @Override
  protected void finalize() throws Throwable {
    // Reaching this point without a dispose call means the engine was left to the garbage
    // collector, so it is warned about and disposed here.
    if (!disposed && sLogger.isWarnEnabled()) {
      sLogger.warn("Imaging engine (" + getDescriptor().toString() + ") not disposed before finalization.");
    }
    this.dispose();

    super.finalize();
  }
}
