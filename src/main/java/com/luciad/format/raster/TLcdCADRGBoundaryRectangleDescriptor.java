/*
 * Holds seven values that describe a CADRG boundary rectangle: product data type, compression
 * ratio, scale, zone, producer and the vertical and horizontal resolutions. They are set once in
 * the constructor and then only read through getters.
 */
package com.luciad.format.raster;

public class TLcdCADRGBoundaryRectangleDescriptor {

  /**
   * The strings are stored exactly as given, without parsing or checks, so null values are kept as
   * they are.
   */
  private String productDataType;
  private String compressionRatio;
  private String scale;
  /**
   * The zone is a single character, while the scale and compression ratio stay as text.
   */
  private char zone;
  private String fProducer;
  private double verticalResolution;
  private double horizontalResolution;

  public TLcdCADRGBoundaryRectangleDescriptor(String aProductDataType, String aCompressionRatio, String aScale, char aZone, String aProducer, double aVerticalResolution, double aHorizontalResolution) {
    productDataType = aProductDataType;
    compressionRatio = aCompressionRatio;
    scale = aScale;
    zone = aZone;
    fProducer = aProducer;
    verticalResolution = aVerticalResolution;
    horizontalResolution = aHorizontalResolution;
  }

  public String getProductDataType() {
    return productDataType;
  }

  public String getCompressionRatio() {
    return compressionRatio;
  }

  public String getScale() {
    return scale;
  }

  public char getZone() {
    return zone;
  }

  public String getProducer() {
    return fProducer;
  }

  public double getVerticalResolution() {
    return verticalResolution;
  }

  public double getHorizontalResolution() {
    return horizontalResolution;
  }
}
