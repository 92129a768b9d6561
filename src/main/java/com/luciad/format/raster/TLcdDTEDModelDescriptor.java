/*
 * Keeps a DTED file's cell descriptor next to the raster model descriptor data; both public
 * constructors mark the data as elevation, and the public two-name constructor also uses the DTED
 * type name.
 */
package com.luciad.format.raster;

import com.luciad.imaging.ILcdImageModelDescriptor;

/**
 * Model descriptor for DTED files.
 */
public class TLcdDTEDModelDescriptor extends TLcdRasterModelDescriptor implements ILcdImageModelDescriptor {

  /**
   * Same value as the model decoder's default display name, so the two stay in step.
   */
  private static final String TYPE_NAME = TLcdDTEDModelDecoder.DEFAULT_DISPLAY_NAME;

  private TLcdDTEDCellDescriptor cellDescriptor;

  public TLcdDTEDModelDescriptor( String aSourceName, String aDisplayName, TLcdDTEDCellDescriptor aDTEDCellDescriptor ) {
    this(aSourceName, aDisplayName, TYPE_NAME, aDTEDCellDescriptor);
  }

  public TLcdDTEDModelDescriptor( String aSourceName, String aDisplayName, String aTypeName, TLcdDTEDCellDescriptor aDTEDCellDescriptor ) {
    this(aSourceName, aDisplayName, aTypeName, aDTEDCellDescriptor, true);
  }

  /**
   * Only this package constructor can mark the data as not elevation; the model decoder passes
   * false for shading data.
   */
  TLcdDTEDModelDescriptor( String aSourceName, String aDisplayName, String aTypeName, TLcdDTEDCellDescriptor aDTEDCellDescriptor, boolean aElevation ) {
    super(aSourceName, aDisplayName, aTypeName, aElevation);
    cellDescriptor = aDTEDCellDescriptor;
  }

  public TLcdDTEDCellDescriptor getDTEDCellDescriptor(){
    return cellDescriptor;
  }

}
