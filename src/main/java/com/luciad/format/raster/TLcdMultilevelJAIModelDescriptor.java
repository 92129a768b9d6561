/*
 * Model descriptor for multilevel rasters read through JAI, with type name "JAI Raster" unless a
 * caller passes its own. The constructors chain to the four-argument one, which defaults to
 * non-elevation data.
 */
package com.luciad.format.raster;

public class TLcdMultilevelJAIModelDescriptor extends TLcdMultilevelRasterModelDescriptor {

  private static final String TYPE_NAME = "JAI Raster";

  public TLcdMultilevelJAIModelDescriptor(String aSourceName, String aDisplayName) {
    this(aSourceName, aDisplayName, TYPE_NAME);
  }

  public TLcdMultilevelJAIModelDescriptor(String aSourceName, String aDisplayName, String aTypeName) {
    this(aSourceName, aDisplayName, aTypeName, false);
  }

  public TLcdMultilevelJAIModelDescriptor(String aSourceName, String aDisplayName, String aTypeName, boolean aIsElevation) {
    super(aSourceName, aDisplayName, aTypeName, aIsElevation);
  }

}
