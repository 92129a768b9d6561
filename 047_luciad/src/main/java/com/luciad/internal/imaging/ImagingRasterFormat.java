package com.luciad.internal.imaging;

import com.luciad.band.ImageSource;
import com.luciad.format.raster.FlaggedRasterModel;

/**
 * Combines FlaggedRasterModel with ImageSource; it declares no members and passes every
 * constructor argument on unchanged.
 */
public class ImagingRasterFormat extends FlaggedRasterModel implements ImageSource {

  /**
   * Creates a new instance.
   *
   * @param aName        the name of this model.
   * @param aVersion     the version of this model.
   * @param aDescription the description of this model.
   * @param aReadMode    the read mode of this model.
   */
  public ImagingRasterFormat(String aName, String aVersion, String aDescription, boolean aReadMode) {
    super(aName, aVersion, aDescription, aReadMode);
  }
}
