/*
 * Labels models from the DIMAP decoder with the type name DIMAP, passing on their source and
 * display names.
 */
package com.luciad.format.raster;

/**
 * The model descriptor of the models that {@link TLcdDIMAPModelDecoder} decodes.
 */
public class TLcdDIMAPModelDescriptor extends TLcdRasterModelDescriptor {

  private static final String TYPE_NAME = "DIMAP";

  public TLcdDIMAPModelDescriptor(String aSourceName, String aDisplayName) {
    super(aSourceName, aDisplayName, TYPE_NAME);
  }
}
