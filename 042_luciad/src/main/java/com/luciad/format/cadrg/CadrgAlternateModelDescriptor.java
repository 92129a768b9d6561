/*
 * Describes one CADRG raster file model by keeping the CADRG frame attributes on top of a raster
 * file descriptor whose product name is always "CADRG". An instance starts empty through the
 * public constructor and is filled through the setters, or is filled in one step by the
 * package-private constructor from a CadrgModelDescriptor. No setter checks its argument, so null
 * strings, a zero scale or any scale code character are kept as given.
 */
package com.luciad.format.cadrg;

import com.luciad.format.raster.RasterFileModelDescriptor;
import com.luciad.imaging.ImageModelDescriptor;

/**
 * <code>CadrgAlternateModelDescriptor</code> is a CADRG model descriptor that can be created as a copy of a
 * <code>CadrgModelDescriptor</code>.
 */
public class CadrgAlternateModelDescriptor extends RasterFileModelDescriptor implements ImageModelDescriptor {

  /**
   * The product name of CADRG data.
   */
  private static final String PRODUCT_NAME = "CADRG";

  /**
   * The code constants are exposed only; setScaleCode accepts any char and never checks it against
   * them.
   */
  public static final char CODE_T = 'T';

  public static final char CODE_S = 'S';

  public static final char CODE_C = 'C';
  public static final char CODE_R = 'R';
  public static final char CODE_U = 'U';
  /**
   * Until set or copied, scale is 0, scaleCode is the zero char and every string attribute is
   * null.
   */
  private int scale;
  private String zone;
  private String datum;
  private char scaleCode;
  private String edition;
  private String producer;

  public CadrgAlternateModelDescriptor(String aSourceName, String aDisplayName) {
    super(aSourceName, aDisplayName, PRODUCT_NAME);
  }

  /**
   * Copies the names and CADRG attributes of the given model descriptor.
   */
  CadrgAlternateModelDescriptor(CadrgModelDescriptor aOtherModelDescriptor) {
    // Calling the public constructor first gives the copy the same source and display names while
    // its product name stays "CADRG". The six attributes are then read one by one through the
    // other descriptor's getters, so later setter calls on either descriptor do not affect the
    // other.
    this(aOtherModelDescriptor.getSourceName(), aOtherModelDescriptor.getDisplayName());
    this.scale = aOtherModelDescriptor.getScale();
    this.zone = aOtherModelDescriptor.getZone();
    this.datum = aOtherModelDescriptor.getDatum();
    this.scaleCode = aOtherModelDescriptor.getScaleCode();
    this.edition = aOtherModelDescriptor.getEdition();
    this.producer = aOtherModelDescriptor.getProducer();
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
