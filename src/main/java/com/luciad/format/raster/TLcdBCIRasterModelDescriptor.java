/*
 * Labels models from the BCI decoder with the type name BCI, passing their source and display
 * names to the raster model descriptor.
 */
package com.luciad.format.raster;

/**
 * The model descriptor of the models that {@link TLcdBCIRasterModelDecoder} decodes.
 */
public class TLcdBCIRasterModelDescriptor extends TLcdRasterModelDescriptor {

  private static final String TYPE_NAME = "BCI";

  public TLcdBCIRasterModelDescriptor(String aSourceName, String aDisplayName) {
    super(aSourceName, aDisplayName, TYPE_NAME);
  }
}
