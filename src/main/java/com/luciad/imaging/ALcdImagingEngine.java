package com.luciad.imaging;

import com.luciad.internal.imaging.ALinImagingEngine;
import com.luciad.internal.imaging.engine.ALinImagingEngineDescriptor;
import com.luciad.internal.imaging.engine.ALinImagingEngineFactory;
import com.luciad.util.ILcdDisposable;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.SampleModel;
import java.awt.image.WritableRaster;
import java.util.Collection;

/**
 * The imaging engine is used to read and write the data of an ALcdBasicImage. It contains a set of
 * methods that provide functionality to manipulate image data.
 * <p/>
 * The imaging engine reads image data (see {@link #getImageDataReadOnly(ALcdBasicImage, Rectangle)
 * getImageDataReadOnly} and {@link #getImageData(ALcdBasicImage, Rectangle) getImageData}) and
 * writes new image content into images (see {@link #getImageData(ALcdBasicImage, WritableRaster)
 * getImageData}). It can also create a compatible raster which is used to write image data into an
 * image (see {@link #createCompatibleWritableRaster(ALcdBasicImage, Rectangle)
 * createCompatibleWritableRaster}).
 * <p/>
 * This class is not user implementable: only internal engine implementations may extend it. Use
 * {@link #createEngine()} or {@link #createEngine(Descriptor)} to obtain an engine.
 */
public abstract class ALcdImagingEngine implements ILcdDisposable {

  /**
   * Only internal engine implementations may extend this class.
   */
  protected ALcdImagingEngine() {
    // Rejects any subclass that is not also an ALinImagingEngine. The check runs when the object
    // is constructed, so even an anonymous subclass fails with IllegalArgumentException.
    if (!ALinImagingEngine.class.isAssignableFrom(getClass())) {
      throw new IllegalArgumentException("ALcdImagingEngine is not a user implementable class");
    }
  }

  /**
   * Creates an imaging engine from the default engine descriptor.
   *
   * @return an imaging engine
   */
  public static ALcdImagingEngine createEngine() {
    // Creation is fully delegated to the factory, which both picks the default descriptor and
    // builds the engine.
    Descriptor descriptor = ALinImagingEngineFactory.getDefaultEngineDescriptor();
    return ALinImagingEngineFactory.createImagingEngine(descriptor);
  }

  /**
   * Creates an imaging engine from a given descriptor.
   *
   * @param aDescriptor the descriptor to use for creation of an imaging engine.
   * @return an imaging engine
   */
  public static ALcdImagingEngine createEngine(Descriptor aDescriptor) {
    // Whatever the factory does with this descriptor, including a null one, is passed straight
    // through to the caller.
    return ALinImagingEngineFactory.createImagingEngine(aDescriptor);
  }

  /**
   * Returns a collection of the descriptors from all available ALcdImagingEngines.
   *
   * @return a collection of the descriptors from all available ALcdImagingEngines.
   */
  public static Collection<Descriptor> getEngineDescriptors() {
    return ALinImagingEngineFactory.getAllEngineDescriptors();
  }

  /**
   * Creates a raster that is compatible with the engine as well as with the given image.
   *
   * @param aImage  the image for which to create a compatible raster.
   * @param aBounds the bounds of the region for which the compatible raster must be created.
   * @return a compatible raster.
   * @see #getImageData(ALcdBasicImage, WritableRaster)
   */
  public abstract WritableRaster createCompatibleWritableRaster(ALcdBasicImage aImage,
                                                                Rectangle aBounds);

  /**
   * Creates a SampleModel for an image.
   *
   * @param aImage     the image to create a sample model for
   * @param aDataType  the data type of the samples
   * @param aNumBands  The number of bands for the SampleModel
   * @return a sample model for the given image
   */
  protected abstract SampleModel createCompatibleSampleModel(ALcdBasicImage aImage, int aDataType, int aNumBands);

  /**
   * Creates a ColorModel for an image.
   *
   * @param aImage the image to create a color model for
   * @return a color model for the given image
   */
  public abstract ColorModel createCompatibleColorModel(ALcdBasicImage aImage);

  /**
   * Creates a BufferedImage for an image. The image data is filled from the given image.
   *
   * @param aImage  the image to create a BufferedImage for
   * @param aBounds the bounds of the region for which the image data must be stored in the
   *                BufferedImage.
   * @return a BufferedImage for the given image that is filled from the given image
   */
  public abstract BufferedImage getBufferedImage(ALcdBasicImage aImage, Rectangle aBounds);

  /**
   * Retrieves a read-only Raster with image data read from the given image.
   *
   * @param aImage  the image from which to retrieve image data.
   * @param aBounds the rectangular area for which the image data must be retrieved.
   * @return a Raster with the image data
   */
  public abstract Raster getImageDataReadOnly(ALcdBasicImage aImage, Rectangle aBounds);

  /**
   * Retrieves a WritableRaster with image data read from the <code>aImage</code>. Changes made to
   * the returned object can be written back by the {@link #getImageData(ALcdBasicImage,
   * WritableRaster)} method.
   *
   * @param aImage  the image from which to retrieve image data.
   * @param aBounds the rectangular area for which the image data must be retrieved.
   * @return A WritableRaster with image data read from the <code>aImage</code>.
   * @see #getImageData(ALcdBasicImage, WritableRaster)
   */
  public abstract WritableRaster getImageData(ALcdBasicImage aImage,
                                              Rectangle aBounds);

  /**
   * Flushes the changes made to the WritableRaster to the given image.
   *
   * @param aImage          the image to write data to
   * @param aWritableRaster the writable raster whose data must be written to the given image.
   * @see #getImageData(ALcdBasicImage, Rectangle)
   */
  public abstract void getImageData(ALcdBasicImage aImage,
                                    WritableRaster aWritableRaster);

  /**
   * Returns the descriptor of this engine.
   *
   * @return the descriptor of this engine.
   */
  public abstract Descriptor getDescriptor();

  /**
   * Describes an imaging engine by its {@link #getDisplayName() name} and whether it is
   * {@link #isHWAccelerated() hardware accelerated}.
   */
  public abstract static class Descriptor {
    /**
     * Only internal engine descriptors may extend this class.
     */
    protected Descriptor() {
      // Same guard as the engine constructor: only ALinImagingEngineDescriptor subclasses can be
      // created.
      if (!ALinImagingEngineDescriptor.class.isAssignableFrom(getClass())) {
        throw new IllegalArgumentException("ALcdImagingEngine.Descriptor is not a user implementable class");
      }
    }

    /**
     * Returns the display name of the engine
     *
     * @return the display name of the engine
     */
    public abstract String getDisplayName();

    /**
     * Whether or not the engine supports GPU acceleration.
     *
     * @return <code>true</code> if the engine is GPU accelerated, <code>false</code> otherwise.
     */
    public abstract boolean isHWAccelerated();

    @Override
    public String toString() {
      // Calls the abstract getters, so the output reflects whatever values the subclass returns at
      // call time.
      return "Descriptor{" +
             "DisplayName='" + getDisplayName() + '\'' +
             ", HWAccelerated=" + isHWAccelerated() +
             '}';
    }
  }

}
