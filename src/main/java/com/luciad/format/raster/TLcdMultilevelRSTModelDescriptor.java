/*
 * Model descriptor for multilevel RST rasters, with type name "RST Raster" unless a caller passes
 * its own. The constructors chain to the four-argument one, which defaults to non-elevation data.
 */
package com.luciad.format.raster;

public class TLcdMultilevelRSTModelDescriptor extends TLcdMultilevelRasterModelDescriptor {

  private static final String TYPE_NAME = "RST Raster";

  public TLcdMultilevelRSTModelDescriptor(String aSourceName, String aDisplayName) {
    this(aSourceName, aDisplayName, TYPE_NAME);
  }

  public TLcdMultilevelRSTModelDescriptor(String aSourceName, String aDisplayName, String aTypeName) {
    this(aSourceName, aDisplayName, aTypeName, false);
  }

  public TLcdMultilevelRSTModelDescriptor(String aSourceName, String aDisplayName, String aTypeName, boolean aIsElevation) {
    super(aSourceName, aDisplayName, aTypeName, aIsElevation);
  }

}
