/*
 * Labels models from the ECW decoder with the type name ECW, passing on their source and display
 * names.
 */
package com.luciad.format.raster;

/**
 * The model descriptor of the models that {@link TLcdECWModelDecoder} decodes.
 */
public class TLcdECWModelDescriptor extends TLcdRasterModelDescriptor {

  private static final String TYPE_NAME = "ECW";

  public TLcdECWModelDescriptor(String aSourceName, String aDisplayName) {
    super(aSourceName, aDisplayName, TYPE_NAME);
  }
}
