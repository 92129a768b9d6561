/*
 * Describes one decoded image model; the decoder gives its metadata name as display name and its
 * GDAL driver as type name.
 */
package com.luciad.format.raster;

/**
 * The model descriptor of one image of a USRP, ASRP or ADRG data set (see {@link TLcdUSRPModelDecoder}).
 */
public class TLcdUSRPModelDescriptor extends TLcdRasterModelDescriptor {

  public TLcdUSRPModelDescriptor(String aSourceName, String aDisplayName, String aTypeName) {
    super(aSourceName, aDisplayName, aTypeName);
  }
}
