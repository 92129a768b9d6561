/*
 * Multilevel raster model descriptor that also marks its model as an image model.
 */
package com.luciad.internal.imaging;

import com.luciad.format.raster.TLcdMultilevelRasterModelDescriptor;
import com.luciad.imaging.ILcdImageModelDescriptor;

public class TLinHybridMultilevelRasterImageModelDescriptor extends TLcdMultilevelRasterModelDescriptor implements ILcdImageModelDescriptor {

  /**
   * Passes every argument straight to the raster descriptor.
   */
  public TLinHybridMultilevelRasterImageModelDescriptor(String aSourceName, String aDisplayName, String aTypeName, boolean aElevation) {
    super(aSourceName, aDisplayName, aTypeName, aElevation);
  }
}
