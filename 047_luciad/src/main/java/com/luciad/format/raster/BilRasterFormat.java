package com.luciad.format.raster;

import com.luciad.band.ImageSource;

public class BilRasterFormat extends RasterModelBase implements ImageSource {

  /**
   * Passed as the format name to the base constructor for every BIL model.
   */
  static final String FORMAT_NAME = "BIL";

  /**
   * Constructs a BIL raster model.
   *
   * @param aSourceName  the source name.
   * @param aDisplayName the display name.
   */
  public BilRasterFormat( final String aSourceName, final String aDisplayName) {
    super( aSourceName, aDisplayName, FORMAT_NAME );
  }

  @Override
  public void setFlag( boolean aFlag ) {
    super.setFlag( aFlag );
  }

}
