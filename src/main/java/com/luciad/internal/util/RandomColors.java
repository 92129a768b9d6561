package com.luciad.internal.util;

import java.awt.Color;

/**
 * Utility class with some random color generation functions.
 */
public class RandomColors {
  /**
   * One generator is seeded with the current time and shared by all callers. Its nextBits method
   * is synchronized.
   */
  private static final RandomColors INSTANCE = new RandomColors( System.currentTimeMillis() );

  private MersenneTwister generator;

  private RandomColors( long aSeed ) {
    generator = new MersenneTwister( aSeed );
  }

  /**
   * Calculates a color whose red, green and blue components are random values below
   * the corresponding components of {@code aGivenColor}. The alpha value is kept.
   *
   * @param aGivenColor The color starting from which the new color is calculated
   * @return The randomized color
   */
  public static Color randomizeColor( Color aGivenColor ) {
    // Each component is below the given one, so 0 stays 0 and 255 becomes a value from 0 to 254.
    return new Color( randomInt( aGivenColor.getRed() ),
                      randomInt( aGivenColor.getGreen() ),
                      randomInt( aGivenColor.getBlue() ),
                      aGivenColor.getAlpha() );
  }

  /**
   * Generates a new random color, with the given transparency.
   */
  public static Color randomColor( int aTransparency ) {
    // The transparency becomes alpha. Values outside 0 to 255 make the Color constructor throw.
    return new Color( randomInt( 256 ), randomInt( 256 ), randomInt( 256 ), aTransparency );
  }

  public static Color randomOpaqueColor() {
    return randomColor( 255 );
  }

  /**
   * Generates a new random int, between 0 and the given int (exclusive).
   */
  public static int randomInt( int aMax ) {
    // nextFloat lies in [0, 1), so 256 gives a value from 0 to 255. A negative aMax gives a value
    // in 0 to -aMax, and 0 always gives 0.
    return ( int ) Math.abs( INSTANCE.generator.nextFloat() * aMax );
  }

  /**
   * Creates a new random generator with the given seed.
   * Using a fixed seed makes random behavior predictable.
   */
  public static SeededRandom createGenerator( long aSeed ) {
    // The returned generator is independent of the shared instance used by the static methods.
    return new MersenneTwister( aSeed );
  }
}
