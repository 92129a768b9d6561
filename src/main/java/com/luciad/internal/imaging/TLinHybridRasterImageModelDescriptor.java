/*
 * Single-level raster model descriptor that also marks its model as an image model.
 */
package com.luciad.internal.imaging;

import com.luciad.format.raster.TLcdRasterModelDescriptor;
import com.luciad.imaging.ILcdImageModelDescriptor;

public class TLinHybridRasterImageModelDescriptor extends TLcdRasterModelDescriptor implements ILcdImageModelDescriptor {

  /**
   * Adds no state of its own to the raster descriptor.
   */
  public TLinHybridRasterImageModelDescriptor(String aSourceName, String aDisplayName, String aTypeName, boolean aElevation) {
    super(aSourceName, aDisplayName, aTypeName, aElevation);
  }
}
