/*
 * Labels models from the MrSID decoder with the type name MrSID, passing on their source and
 * display names.
 */
package com.luciad.format.raster;

/**
 * The model descriptor of the models that {@link TLcdMrSIDModelDecoder} decodes.
 */
public class TLcdMrSIDModelDescriptor extends TLcdRasterModelDescriptor {

  private static final String TYPE_NAME = "MrSID";

  public TLcdMrSIDModelDescriptor(String aSourceName, String aDisplayName) {
    super(aSourceName, aDisplayName, TYPE_NAME);
  }
}
