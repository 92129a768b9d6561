package com.luciad.format.sqlite.geopackage;

/**
 * The <CODE>ElevationFormat</CODE> enum lists the formats that can be used
 * to encode the elevation data in a geopackage.
 */
public enum ElevationFormat {

  /**
   * Specifies that PNG-encoding will be used for the elevations.
   */
  ELEVATION_FORMAT_PNG("image/png"),

  /**
   * Specifies that TIFF-encoding will be used for the elevations.
   */
  ELEVATION_FORMAT_TIFF("image/tiff");

  private final String mimeType;

  /**
   * The MIME type is stored with each constant so the tile encoding can be recorded per format.
   */
  ElevationFormat(String aMimeType) {
    mimeType = aMimeType;
  }

  String getMimeType() {
    return mimeType;
  }
}
