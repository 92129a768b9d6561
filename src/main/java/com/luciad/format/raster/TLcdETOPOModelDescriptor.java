package com.luciad.format.raster;

import com.luciad.imaging.ILcdImageModelDescriptor;

/**
 * <p>This class is used as the model descriptor for models with ETOPO raster data.</p>
 *
 * @see TLcdETOPOModelDecoder
 */
public class TLcdETOPOModelDescriptor
    extends TLcdRasterModelDescriptor
    implements ILcdImageModelDescriptor {
  private static final String TYPE_NAME = "ETOPO";

  /**
   * Passes true to the base descriptor, which marks this model as elevation data.
   */
  public TLcdETOPOModelDescriptor( String aSourceName, String aDisplayName ) {
    super( aSourceName, aDisplayName, TYPE_NAME, true );
  }
}
