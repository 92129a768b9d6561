package com.luciad.band;

import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.imaging.ImagingDataModels;
import com.luciad.internal.imaging.image.ConfiguredImage;

/**
 * The basic image is the building block for every image. It can only be implemented by the internal image classes.
 */
public abstract class BasicImage extends ImageBase {

  public static final TLcdDataType defaultDataType = ImagingDataModels.BASIC_IMAGE_TYPE;

  /**
   * Creates a new basic image.
   */
  protected BasicImage() {
    // Checks the runtime class, so any subclass outside the ConfiguredImage hierarchy fails at
    // construction.
    if (!(ConfiguredImage.class.isAssignableFrom(getClass()))) {
      throw new IllegalArgumentException("ALcdBasicImage is not a user implementable class");
    }
  }

  /**
   * Returns the full configuration of the image.
   *
   * @return The full configuration of the image.
   */
  public abstract ImageConfiguration2 configuration();

  // implementation method of the super class ImageBase
  @Override
  public ImageConfiguration getDescriptor() {
    return configuration();
  }
}
