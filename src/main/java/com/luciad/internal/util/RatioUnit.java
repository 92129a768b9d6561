/*
 * Defines ratio and percentage as proportion units with a linear conversion with scale 1 or 100
 * and zero offset.
 */
package com.luciad.internal.util;

public class RatioUnit extends MeasurementUnit {

  private static final String RATIO_NAME = "ratio";

  public static final RatioUnit RATIO = new RatioUnit( RATIO_NAME, "", 1, 0 );
  public static final RatioUnit PERCENTAGE = new RatioUnit( "percentage", "%", 100, 0 );

  public static RatioUnit[] getValues() {
    return VALUES;
  }

  /**
   * Static fields initialize in text order, so VALUES must stay below RATIO and PERCENTAGE or it
   * would hold nulls.
   */
  private static RatioUnit[] VALUES = { RATIO, PERCENTAGE };

  private RatioUnit( String aName, String aSymbol, double aScale, double aOffset ) {
    super( aName, aSymbol, QuantityKind.PROPORTION, RATIO_NAME, linearConversion( aScale, aOffset ) );
  }
}
