package com.luciad.band;

import com.luciad.internal.imaging.AbstractImagingEngine;
import com.luciad.internal.imaging.engine.ALinImagingEngineFactory;
import com.luciad.util.Disposable;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.SampleModel;
import java.awt.image.WritableRaster;
import java.util.Collection;

/**
 * An imaging engine provides rasters and images for {@link BasicImage}s.
 * Only internal subclasses are allowed.
 */
public abstract class ImagingEngine implements Disposable {

  /**
   * Only subclasses of AbstractImagingEngine may be constructed. Any other subclass fails here
   * with IllegalArgumentException.
   */
  protected ImagingEngine() {
    if (!AbstractImagingEngine.class.isAssignableFrom(getClass())) {
      throw new IllegalArgumentException("ALcdImagingEngine is not a user implementable class");
    }
  }

  /**
   * Creates the default engine.
   *
   * @return The default engine.
   */
  public static ImagingEngine createDefault() {
    // Builds the engine from the factory's default descriptor, the same path forDescriptor takes
    // with a caller-supplied descriptor.
    EngineDescriptor desc = ALinImagingEngineFactory.getDefaultDescriptor();
    return ALinImagingEngineFactory.createDefaultEngine(desc);
  }

  /**
   * Creates an engine based on a descriptor.
   *
   * @param desc The descriptor to create the engine for.
   * @return An engine instance.
   */
  public static ImagingEngine forDescriptor(EngineDescriptor desc) {
    return ALinImagingEngineFactory.createDefaultEngine(desc);
  }

  /**
   * Returns a list of available engine descriptors.
   *
   * @return a list of available engine descriptors.
   */
  public static Collection<EngineDescriptor> getAvailableDescriptors() {
    // Lists the descriptors the factory knows; any of them can be passed to forDescriptor.
    return ALinImagingEngineFactory.getAllDescriptors();
  }

  /**
   * Creates a new writable raster with specific dimensions.
   *
   * @param image  The image that determines the type of the raster to create.
   * @param bounds the desired bounds of the raster
   * @return a writable raster
   */
  public abstract WritableRaster createWritableRaster(BasicImage image, Rectangle bounds);

  /**
   * Creates the sample model for the given image.
   *
   * @param basicImage The image to create the sample model for.
   * @param w          Width of the image.
   * @param h          Height of the image.
   * @return A sample model for the rasters of the image.
   */
  protected abstract SampleModel createSampleModel(BasicImage basicImage, int w, int h);

  /**
   * Returns the color model for the given image.
   *
   * @param image The image to get the color model for.
   * @return The color model for the specified image.
   */
  public abstract ColorModel getColorModel(BasicImage image);

  /**
   * Returns a buffered image containing the image's raster.
   * The caller must regard the returned image as read only.
   *
   * @param image The image to get a buffered image for.
   * @param bounds the pixel area to get
   * @return the buffered image
   */
  public abstract BufferedImage getBufferedImage(BasicImage image, Rectangle bounds);

  /**
   * Returns a raster for the specified area of the image.
   * The caller must regard the returned raster as read only.
   *
   * @param image  The image to get a read only raster for.
   * @param bounds The pixel coordinates of the area
   * @return A Raster representing (the specified area of) this image
   */
  public abstract Raster getRaster(BasicImage image, Rectangle bounds);

  /**
   * Returns a writable raster for the specified area of the image.
   * Use {@link ImagingEngine#writeRaster} to write it back to the image.
   *
   * @param image  The image to get a writable raster
   * @param bounds the pixel coordinates of the area
   * @return A Raster representing (the specified area of) this image
   */
  public abstract WritableRaster getWritableRaster(BasicImage image, Rectangle bounds);

  /**
   * Writes the data of the given raster back to the image.
   *
   * @param image  The image to set the raster.
   * @param raster raster containing the data to set.
   */
  public abstract void writeRaster(BasicImage image, WritableRaster raster);

  /**
   * Returns the descriptor for the imaging engine, allowing for introspection.
   *
   * @return The descriptor for the imaging engine.
   */
  public abstract EngineDescriptor getDescriptor();
}
