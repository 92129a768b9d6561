/*
 * Describes a model of RST raster data, with the type name "RST Raster" by default. The shorter
 * constructors fill in the type name, then a non-elevation flag, before delegating to the
 * superclass.
 */
package com.luciad.format.raster;

public class TLcdRSTModelDescriptor extends TLcdRasterModelDescriptor {

  private static final String TYPE_NAME = "RST Raster";

  public TLcdRSTModelDescriptor(String aSourceName, String aDisplayName) {
    this(aSourceName, aDisplayName, TYPE_NAME);
  }

  public TLcdRSTModelDescriptor(String aSourceName, String aDisplayName, String aTypeName) {
    this(aSourceName, aDisplayName, aTypeName, false);
  }

  public TLcdRSTModelDescriptor(String aSourceName, String aDisplayName, String aTypeName, boolean aIsElevation) {
    super(aSourceName, aDisplayName, aTypeName, aIsElevation);
  }
}
