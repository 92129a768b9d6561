package com.luciad.internal.lucy.addons.tea.hypsometry;

import com.luciad.format.raster.BasicRasterModelDescriptor;
import com.luciad.format.raster.RasterModelDescriptor;

/**
 * A model descriptor for hypsometry style data.
 */

public class HypsometryModelDescriptor extends BasicRasterModelDescriptor {

  /**
   * Held only to answer isDebug.
   */
  private RasterModelDescriptor raster = null;

  /**
   * Creates a new model descriptor for the given data.
   *
   * @param aTypeName   the type.
   * @param aSourceName the source name.
   * @param aDebug      the debug flag, passed on to the wrapped raster descriptor
   */
  public HypsometryModelDescriptor(String aTypeName, String aSourceName, boolean aDebug) {
    super(aTypeName, aSourceName, "");
    // The debug flag is kept by this wrapped descriptor, not by the base class.
    this.raster = new RasterModelDescriptor(aTypeName, aSourceName, aDebug);
  }

  @Override
  public boolean isDebug() {
    return raster.isDebug();
  }

}
