/*
 * Describes elevation models decoded from Swiss DHM matrix files: every instance shares one fixed
 * type name and is also an image model descriptor.
 */
package com.luciad.format.raster;

import com.luciad.imaging.ILcdImageModelDescriptor;

/**
 * The model descriptor of the elevation models that {@link TLcdSwissDHMMatrixModelDecoder} decodes.
 */
public class TLcdSwissDHMMatrixModelDescriptor extends TLcdRasterModelDescriptor implements ILcdImageModelDescriptor {

  private static final String TYPE_NAME = "Swiss DHM matrix";

  public TLcdSwissDHMMatrixModelDescriptor(String aSourceName, String aDisplayName) {
    super(aSourceName, aDisplayName, TYPE_NAME, true);
  }
}
