package com.luciad.format.raster;

import com.luciad.imaging.ILcdImageModelDescriptor;

/**
 * Model descriptor class for BIL images. Implements the
 * <code>ILcdImageModelDescriptor</code> interface to indicate that the model contains
 * image data.
 */
public class TLcdBILModelDescriptor extends TLcdRasterModelDescriptor implements ILcdImageModelDescriptor {

  private static final String TYPE_NAME = "BIL";

  /**
   * Creates a BIL model descriptor for the given source.
   */
  public TLcdBILModelDescriptor( String aSourceName, String aDisplayName ) {
    super( aSourceName, aDisplayName, TYPE_NAME );
  }

  /**
   * Lets the BIL decoder mark models with a negative no-data value as elevation data.
   */
  @Override
  public void setElevation( boolean aIsElevation ) {
    super.setElevation( aIsElevation );
  }
}
