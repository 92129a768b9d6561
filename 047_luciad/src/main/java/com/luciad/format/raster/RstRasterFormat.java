/*
 * Raster format that also serves as an ImageSource; its shorter constructors default the name to
 * "RST Raster" and alpha to false before calling FlaggedRasterModel.
 */
package com.luciad.format.raster;

import com.luciad.band.ImageSource;

public class RstRasterFormat extends FlaggedRasterModel implements ImageSource {

  private static final String RST_RASTER_NAME = "RST Raster";

  public RstRasterFormat( String key, String url ) {
    this( key, url, RST_RASTER_NAME );
  }

  public RstRasterFormat( String key, String url, String name ) {
    this( key, url, name, false );
  }

  public RstRasterFormat( String key, String url, String name, boolean isAlphaEnabled ) {
    super( key, url, name, isAlphaEnabled );
  }

}
