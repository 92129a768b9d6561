/*
 * Raster format whose shorter constructors fill in the name "JAI Raster" and alpha disabled before
 * passing all four values to FlaggedRasterModel.
 */
package com.luciad.format.raster;

public class JaiRasterFormat extends FlaggedRasterModel {

  private static final String JAI_RASTER_NAME = "JAI Raster";

  public JaiRasterFormat( String key, String url ) {
    this( key, url, JAI_RASTER_NAME );
  }

  public JaiRasterFormat( String key, String url, String name ) {
    this( key, url, name, false );
  }

  public JaiRasterFormat( String key, String url, String name, boolean isAlphaEnabled ) {
    super( key, url, name, isAlphaEnabled );
  }

}
