package com.luciad.util.elevation;

import com.luciad.band.BasicImage;
import com.luciad.band.ImagingEngine;
import com.luciad.band.MosaicImage;
import com.luciad.internal.imaging.image.ImageSource;
import com.luciad.internal.imaging.sampling.ModelSampler;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

/**
 * This class makes it possible to use a BasicImage or MosaicImage as an {@link ElevationModel}.
 */
public class ImageElevation implements ElevationModel {

  private static final Logger LOGGER = LoggerFactory.getLogger(ImageElevation.class);
  private final ModelSampler sampler;
  private final MosaicImage image;
  private final ImagingEngine imagingEngine;
  /**
   * Off by default, so sampling is nearest-neighbour until setInterpolate(true) is called.
   */
  private boolean interpolate = false;

  /**
   * Creates a new {@link ImageElevation} for the given BasicImage. Uses a default range of (-12000
   * - 10000) for validating heights.
   * @param raster the BasicImage to use to create the elevation.
   */
  public ImageElevation(BasicImage raster) {
    // The raster is wrapped as an ImageSource and goes through the mosaic constructors, which
    // apply the default range of -12000 to 10000.
    this(new ImageSource(raster), null);
  }

  /**
   * Creates a new {@link ImageElevation} for the given BasicImage. Uses a default range of (-12000
   * - 10000) for validating heights.
   * @param raster The {@link BasicImage} to use.
   * @param imagingEngine The imaging engine to use when validating the pixel value.
   */
  public ImageElevation(BasicImage raster, ImagingEngine imagingEngine) {
    // The default valid-height range is -12000 to 10000, in the image's unit of measure.
    this(raster, imagingEngine, -12000, 10000);
  }

  /**
   * Creates a new {@link ImageElevation} for the given BasicImage.
   * @param raster The {@link BasicImage} to use.
   * @param imagingEngine The imaging engine to use when validating the pixel value.
   * @param minValidHeight The minimum valid height (unit of measure of the image should be applied)
   * @param maxValidHeight The maximum valid height (unit of measure of the image should be applied)
   */
  public ImageElevation(BasicImage raster, ImagingEngine imagingEngine, int minValidHeight, int maxValidHeight) {
    this(new ImageSource(raster), imagingEngine, minValidHeight, maxValidHeight);
  }

  /**
   * Creates a new {@link ImageElevation} for the given MosaicImage. Uses a default range of (-12000
   * - 10000) for validating heights.
   * @param mosaic The {@link MosaicImage} to use.
   */
  public ImageElevation(MosaicImage mosaic) {
    this(mosaic, null);
  }


  /**
   * Creates a new {@link ImageElevation} for the given MosaicImage. Uses a default range of (-12000
   * - 10000) for validating heights.
   * @param mosaic The {@link MosaicImage} to use.
   * @param imagingEngine The imaging engine to use when validating the pixel value.
   */
  public ImageElevation(MosaicImage mosaic, ImagingEngine imagingEngine) {
    this(mosaic, imagingEngine, -12000, 10000);
  }

    /**
   * Creates a new {@link ImageElevation} for the given MosaicImage.
   * @param mosaic The {@link MosaicImage} to use.
   * @param imagingEngine The imaging engine to use when validating the pixel value.
   * @param minValidHeight The minimum valid height (unit of measure of the image should be applied)
   * @param maxValidHeight The maximum valid height (unit of measure of the image should be applied)
   */
  public ImageElevation(MosaicImage mosaic, ImagingEngine imagingEngine, int minValidHeight, int maxValidHeight) {
    // Validation runs before any field is set, so an empty image or one that is not single-band
    // never produces an instance.
    validateSource(mosaic);
    image = mosaic;
    this.imagingEngine = imagingEngine;
    // The sampler keeps the valid-height range; the engine is passed separately on each sample.
    this.sampler = new ModelSampler(mosaic, LOGGER, minValidHeight, maxValidHeight);
  }

  /**
   * Controls whether this elevation model interpolates the sampled heights.
     * @param interpolate {@code true} to enable interpolation, {@code false} to apply nearest-neighbour
     * behavior.
     */
  public void setInterpolate(boolean interpolate) {
    this.interpolate = interpolate;
  }

  private static void validateSource(final MosaicImage mosaic) {
    // Width or height below 1 fails with an IllegalArgumentException.
    if (mosaic.getMosaicDescriptor().getWidth() < 1 || mosaic.getMosaicDescriptor().getHeight() < 1)
      throw new IllegalArgumentException("Source image is empty");
    // Only single-band images qualify, which is why heightAt always samples band 0.
    if (mosaic.getMosaicDescriptor().getBands().size() != 1)
      throw new IllegalArgumentException("Elevation images must have exactly one band");
  }

  /**
   * Synchronized with heightAt because both use the same sampler.
   */
  synchronized boolean containsPoint(ILcdPoint aPoint) {
    return sampler.containsPoint(aPoint);
  }

  @Override
  public synchronized double heightAt(ILcdPoint aPoint) {
    // Band 0 is the only band, as enforced by validateSource.
    return sampler.sample(aPoint, 0, imagingEngine, interpolate);
  }

  @Override
  public final ILcdBounds getBounds() {
    // The bounds come from the image, not from the sampler, and do not change with the
    // valid-height range.
    return image.getBounds();
  }
}
