/*
 * Passes the source and display names through to the image model descriptor, adding only the fixed
 * TYPE_NAME as type name.
 */
package com.luciad.format.geospatialpdf;

import com.luciad.imaging.TLcdImageModelDescriptor;

/**
 * The model descriptor of the models that {@link TLcdGeospatialPDFModelDecoder} decodes; its type name is
 * {@link #TYPE_NAME}.
 */
public class TLcdGeospatialPDFModelDescriptor extends TLcdImageModelDescriptor {

  public static final String TYPE_NAME = "Geospatial PDF";

  public TLcdGeospatialPDFModelDescriptor(String aSourceName, String aDisplayName) {
    super(aSourceName, TYPE_NAME, aDisplayName);
  }
}
