/*
 * Holds a CADRG series name, scale code, edition and producer, set once in the constructor and
 * only read afterward; CadrgImageTile keeps one instance per tile.
 */
package com.luciad.format.cadrg;

/**
 * <code>CadrgSeriesInfo</code> encapsulates the attributes of a CADRG series product.
 */
public class CadrgSeriesInfo2 {

  /**
   * The constructor does not check these constants and keeps whatever scale code char it is given.
   */
  public static final char CODE_T = 'T';
  public static final char CODE_S = 'S';
  public static final char CODE_C = 'C';
  public static final char CODE_R = 'R';
  public static final char CODE_U = 'U';

  // Series name
  private String seriesName;
  // Scale code
  private char scaleCode;
  // Edition of data
  private String edition;
  // Producing center
  private String producer;

  public CadrgSeriesInfo2(String aSeriesName, char aScaleCode, String aEdition, String aProducer) {
    this.seriesName = aSeriesName;
    this.scaleCode = aScaleCode;
    this.edition = aEdition;
    this.producer = aProducer;
  }

  public String getSeriesName() {
    return seriesName;
  }

  public char getScaleCode() {
    return scaleCode;
  }

  public String getEdition() {
    return edition;
  }

  public String getProducer() {
    return producer;
  }
}
