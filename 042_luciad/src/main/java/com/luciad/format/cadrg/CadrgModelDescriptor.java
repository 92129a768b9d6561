/*
 * Holds the CADRG frame attributes of a raster model as plain mutable fields on a
 * RasterModelDescriptor whose product name is "CADRG". CadrgAlternateModelDescriptor's copy
 * constructor reads each of these attributes through the getters here.
 */
package com.luciad.format.cadrg;

import com.luciad.format.raster.RasterModelDescriptor;
import com.luciad.imaging.ImageModelDescriptor;

/**
 * <code>CadrgModelDescriptor</code> is a CADRG-specific model descriptor. It
 * contains the CADRG frame attributes.
 */
public class CadrgModelDescriptor extends RasterModelDescriptor implements ImageModelDescriptor {

  /**
   * The product name of CADRG data.
   */
  public static final String PRODUCT_NAME = "CADRG";

  public static final char CODE_T = 'T';

  public static final char CODE_S = 'S';

  public static final char CODE_C = 'C';
  public static final char CODE_R = 'R';
  public static final char CODE_U = 'U';
  /**
   * Before any setter runs, scale is 0, scaleCode is the zero char and the strings are null;
   * scaleCode may hold a char outside the CODE_ constants.
   */
  private int scale;
  private String zone;
  private String datum;
  private char scaleCode;
  private String edition;
  private String producer;

  public CadrgModelDescriptor(String aSourceName, String aDisplayName) {
    super(aSourceName, aDisplayName, PRODUCT_NAME);
  }

  /**
   * Package-private constructor that uses the product name as display name.
   */
  CadrgModelDescriptor(String aSourceName) {
    // With only a source name, the display name is also "CADRG", so descriptors made this way
    // share one label.
    super(aSourceName, PRODUCT_NAME, PRODUCT_NAME);
  }

  // Property accessors/mutators

  public int getScale() {
    return scale;
  }

  public void setScale(int aScale) {
    this.scale = aScale;
  }

  public String getZone() {
    return zone;
  }

  public void setZone(String aZone) {
    this.zone = aZone;
  }

  public String getDatum() {
    return datum;
  }

  public void setDatum(String aDatum) {
    this.datum = aDatum;
  }

  public char getScaleCode() {
    return scaleCode;
  }

  public void setScaleCode(char aScaleCode) {
    this.scaleCode = aScaleCode;
  }

  public String getEdition() {
    return edition;
  }

  public void setEdition(String aEdition) {
    this.edition = aEdition;
  }

  public String getProducer() {
    return producer;
  }

  public void setProducer(String aProducer) {
    this.producer = aProducer;
  }
}
