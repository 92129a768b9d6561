/*
 * Labels models from the GeoSPOT decoder with the type name GeoSPOT, passing on their source and
 * display names.
 */
package com.luciad.format.raster;

/**
 * The model descriptor of the models that {@link TLcdGeoSPOTModelDecoder} decodes.
 */
public class TLcdGeoSPOTModelDescriptor extends TLcdRasterModelDescriptor {

  private static final String TYPE_NAME = "GeoSPOT";

  public TLcdGeoSPOTModelDescriptor(String aSourceName, String aDisplayName) {
    super(aSourceName, aDisplayName, TYPE_NAME);
  }
}
