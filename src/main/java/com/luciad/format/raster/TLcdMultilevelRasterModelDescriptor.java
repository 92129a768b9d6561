/*
 * Base model descriptor for multilevel rasters. It adds an elevation flag to the source, type and
 * display names held by TLcdModelDescriptor. The flag defaults to false, and only subclasses or
 * classes in this package can change it.
 */
package com.luciad.format.raster;

import com.luciad.model.ILcdModelDescriptor;
import com.luciad.model.TLcdModelDescriptor;

public class TLcdMultilevelRasterModelDescriptor extends TLcdModelDescriptor implements ILcdModelDescriptor {

  private boolean elevation;

  public TLcdMultilevelRasterModelDescriptor (String aSourceName, String aDisplayName, String aTypeName) {
    this(aSourceName, aDisplayName, aTypeName, false);
  }

  public TLcdMultilevelRasterModelDescriptor (String aSourceName, String aDisplayName, String aTypeName, boolean aIsElevation) {
    // The type name is passed second and the display name third, the reverse of this constructor's
    // parameter order.
    super(aSourceName, aTypeName, aDisplayName);
    elevation = aIsElevation;
  }

  public boolean isElevation() {
    return elevation;
  }

  protected void setElevation(boolean aIsElevation) {
    elevation = aIsElevation;
  }

}
