/*
 * Adds a metadata type string to the inherited GML metadata property. TC211, FGDC and other are
 * supplied as constants, but setMetadataType accepts any string.
 */
package com.luciad.ogc.wcs.common.model;

/**
 * <p>Represents an metadata link in WCS.</p>
 *
 */
public class TLcdWCSMetadataLink extends TLcdGMLMetaDataProperty {

  private String metadataType;
  public final static String TC211 = "TC211";
  public final static String FGDC = "FGDC";
  public final static String OTHER = "other";

  public String getMetadataType() {
    return metadataType;
  }

  public void setMetadataType(String aMetadataType) {
    metadataType = aMetadataType;
  }
}
