/*
 * Keeps a raster model descriptor's display names through DisplayNames and adds one boolean flag
 * that anyone can read but only subclasses can change; the three-argument constructor leaves the
 * flag false.
 */
package com.luciad.format.raster;

import com.luciad.model.DisplayNames;
import com.luciad.model.ILcdModelDescriptor;

/**
 * <p>Base class for raster model descriptors.</p>
 * 
 */
public class RasterModelBase extends DisplayNames implements ILcdModelDescriptor {

  private boolean flag;

  public RasterModelBase(String aTypeName, String aModelName, String aModelDescription) {
    this(aTypeName, aModelName, aModelDescription, false);
  }

  public RasterModelBase(String aTypeName, String aModelName, String aModelDescription, boolean aFlag) {
    super(aTypeName, aModelDescription, aModelName);
    flag = aFlag;
  }

  public boolean getFlag() {
    return flag;
  }

  protected void setFlag(boolean aFlag) {
    flag = aFlag;
  }
}
