/*
 * Mutable holder of an image location and its MIME type. TLcdSLDGraphic.Builder fills both,
 * guessing the type from the file name, and the setters can replace either later.
 */
package com.luciad.ogc.sld.model;

/**
 * A graphic read from an external image: its location and its MIME type.
 */
public class TLcdSLDExternalGraphic {

  private TLcdSLDOnlineResource fOnlineResource;
  private String fFormat;

  /**
   * Creates an external graphic.
   *
   * @param aOnlineResource the location of the image.
   * @param aFormat         the MIME type of the image, such as "image/png".
   */
  public TLcdSLDExternalGraphic(TLcdSLDOnlineResource aOnlineResource, String aFormat) {
    // Neither value is checked, so a null format is stored and returned as given.
    fOnlineResource = aOnlineResource;
    fFormat = aFormat;
  }

  public TLcdSLDOnlineResource getOnlineResource() {
    return fOnlineResource;
  }

  public void setOnlineResource(TLcdSLDOnlineResource aOnlineResource) {
    fOnlineResource = aOnlineResource;
  }

  /**
   * Returns the MIME type of the image.
   */
  public String getFormat() {
    return fFormat;
  }

  public void setFormat(String aFormat) {
    fFormat = aFormat;
  }
}
