package com.luciad.internal.imaging;

import com.luciad.band.ImageSource;
import com.luciad.format.raster.RasterModelBase;

/**
 * A RasterModelBase that is also a ImageSource.
 *
 */
public class ImagingBandFormat extends RasterModelBase implements ImageSource {
  /**
   * Creates a new instance.
   *
   * @param aName        the name of this model.
   * @param aVersion     the version of this model.
   * @param aDescription the description of this model.
   * @param aReadMode    the read mode of this model.
   */
  public ImagingBandFormat(String aName, String aVersion, String aDescription, boolean aReadMode) {
    // Construction is entirely done by RasterModelBase; this class declares no members of its own
    // beyond this constructor.
    super(aName, aVersion, aDescription, aReadMode);
  }
}
