package com.luciad.imaging;

import com.luciad.internal.imaging.ALinImagingEngine;
import com.luciad.internal.imaging.engine.ALinImagingEngineDescriptor;
import com.luciad.internal.imaging.engine.ALinImagingEngineFactory;
import com.luciad.util.ILcdDisposable;

import java.awt.Rectangle;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

/**
 * <p>Specifies an imaging operations provider. It provides the means to create rasters and color models appropriate for
 * use in the concrete implementation.</p>
 * <p>It also enables accessing image data.</p>
 */
public abstract class ALcdImagingEngine implements ILcdDisposable {

  /**
   * <p>Specifies an image processing engine descriptor.</p>
   * <p>Each engine provides a descriptor with information about the implemented engine.</p>
   */
  public static abstract class Descriptor {

    protected Descriptor() {
      // Only ALinImagingEngineDescriptor subclasses can be built.
      if(!ALinImagingEngineDescriptor.class.isAssignableFrom(getClass())) {
        throw new IllegalArgumentException("ALcdImagingEngine.Descriptor is not a user implementable class");
      }
    }

    /**
     * Returns the displayable name of this engine.
     *
     * @return the displayable name of this engine
     */
    public abstract String getDisplayName();

    /**
     * Specifies whether this engine has hardware accelerated functionality.
     *
     * @return {@code true} if this engine has hardware accelerated functionality,
     *         {@code false} otherwise.
     */
    public abstract boolean isHWAccelerated();

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString() {
      return "Descriptor{" +
             "DisplayName='" + getDisplayName() + '\'' +
             ", HWAccelerated=" + isHWAccelerated() +
             '}';
    }
  }

  protected ALcdImagingEngine() {
    // Only ALinImagingEngine subclasses can be instantiated; any other subclass fails in this
    // constructor.
    if (!ALinImagingEngine.class.isAssignableFrom(getClass())) {
      throw new IllegalArgumentException("ALcdImagingEngine is not a user implementable class");
    }
  }

  /**
   * <p>Returns an ALcdImagingEngine with the default engine settings.
   *
   * @return an ALcdImagingEngine with the default engine settings
   */
  public static ALcdImagingEngine createEngine() {
    // Asks the factory for the default engine descriptor and creates the engine from it.
    ALcdImagingEngine.Descriptor descriptor = ALinImagingEngineFactory.getDefaultEngineDescriptor();
    return ALinImagingEngineFactory.createImagingEngine(descriptor);
  }

  /**
   * Creates a <code>WritableRaster</code> with the specified region as the bounds.
   *
   * @param aImage the image from which to create the raster
   * @param aBox   the bounds of the resulting raster.
   * @return a new WritableRaster of the specified region.
   */
  public abstract WritableRaster createCompatibleWritableRaster(ALcdBasicImage aImage, Rectangle aBox);

  /**
   * Creates a <code>ColorModel</code> that is compatible with this image and this engine.
   *
   * @param aImage the image from which to create the color model
   * @return a new <code>ColorModel</code> that is compatible with this image.
   * @see java.awt.image.ColorModel
   */
  public abstract ColorModel createCompatibleColorModel(ALcdBasicImage aImage);

  /**
   * This method returns the {@link Raster} of the image in a given region, for reading only.
   *
   * @param aImage   the image from which to get the raster
   * @param aDifRegion the region of interest in image coordinates
   * @return the read-only {@link Raster}
   */
  public abstract Raster getImageDataReadOnly(ALcdBasicImage aImage, Rectangle aDifRegion);

  /**
   * Returns the {@link Raster} of the image in a given region.
   *
   * @param aImage   the image from which to get the raster
   * @param aDifRegion the region of interest in image coordinates
   * @return the {@link WritableRaster}
   */
  public abstract WritableRaster getImageData(ALcdBasicImage aImage, Rectangle aDifRegion);

  /**
   * Copies the image data to a given {@link WritableRaster}.
   *
   * @param aImage        the image from which to get the data
   * @param aTargetRaster the target raster
   */
  public abstract void getImageData(ALcdBasicImage aImage, WritableRaster aTargetRaster);

  /**
   * Returns a descriptor for this engine.
   *
   * @return a descriptor for this engine
   */
  public abstract Descriptor getDescriptor();
}
