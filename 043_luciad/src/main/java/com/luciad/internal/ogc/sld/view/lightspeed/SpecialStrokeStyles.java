/*
 * Builds complex stroked line styles for a fixed set of special stroke mark names, each matched
 * case-insensitively. isSpecialStroke answers whether a name is recognized by asking the stroke
 * factory. createStyleBuilder assembles the stroke pattern from the given width and color and
 * returns a builder for the caller to finish, or null for a name it does not handle. Every builder
 * it returns carries a parallel-line fallback stroke in the same width and color.
 */
package com.luciad.internal.ogc.sld.view.lightspeed;

import com.luciad.internal.ogc.sld.view.strokes.TLinSpecialStrokeFactory;
import com.luciad.view.lightspeed.style.TLspComplexStrokedLineStyle;
import com.luciad.view.lightspeed.style.complexstroke.ALspComplexStroke;

import java.awt.Color;

/**
 * <p>
 * This class contains helper methods for configuring special stroke styles on {@link TLspComplexStrokedLineStyle}s,
 * like curved, sawTooth, triangleLine, tripleLine and TTT.
 * </p>
 */
public final class SpecialStrokeStyles {

  /**
   * Returns {@code true} if the given SE mark name is recognized as a special stroking style.
   * @param aMarkName the mark name
   * @return {@code true} if the given SE mark name is recognized as a special stroking style
   */
  public static boolean isSpecialStroke( String aMarkName ) {
    return TLinSpecialStrokeFactory.isSpecialStroke( aMarkName );
  }

  /**
   * Creates a builder for a lightspeed style for a 'special style'
   * @param aMarkName the name of the special style
   * @param aWidth width of the stroke
   * @param aColor color of the stroke
   * @return a builder for a lightspeed style that corresponds to the given special style <code>aMarkName</code>, or {@code null} if no such style can be generated
   */
  public static TLspComplexStrokedLineStyle.Builder createStyleBuilder( String aMarkName, float aWidth, Color aColor ) {
    TLspComplexStrokedLineStyle.Builder builder = TLspComplexStrokedLineStyle.newBuilder();
    // The fallback is set before the name is tested, so every non-null builder has it; for an
    // unknown name the builder is dropped and null is returned.
    builder.fallback( ALspComplexStroke.parallelLine().lineWidth( aWidth ).lineColor( aColor ).build() );

    if ( "curved".equalsIgnoreCase( aMarkName ) ) {
      // A half-circle arc that starts at 180 degrees and sweeps 180, spread over 20 units with
      // minor radius 5, used as the regular pattern.
      ALspComplexStroke arcStroke = ALspComplexStroke.arc()
                                                     .startAngle( 180 )
                                                     .angle( 180 )
                                                     .length( 20 )
                                                     .minorRadius( 5 )
                                                     .lineWidth( aWidth )
                                                     .lineColor( aColor ).build();
      builder.regular( arcStroke );
    }
    else if ( "sawTooth".equalsIgnoreCase( aMarkName ) ) {
      // One tooth is 40 units long, since the segments of length/2, length and length/2 give 10 +
      // 20 + 10. In each offset pair (0,-5), (-5,5), (5,0) the second value is the first value of
      // the next pair, so the segments join into a zigzag that begins and ends at offset 0.
      double offset = 5;
      double length = 20;
      ALspComplexStroke sawTooth = ALspComplexStroke.atomic( ALspComplexStroke.append( ALspComplexStroke.line()
                                                                                                        .length( length / 2 )
                                                                                                        .offset( 0, -offset )
                                                                                                        .lineWidth( aWidth )
                                                                                                        .lineColor( aColor ).build(),
                                                                                       ALspComplexStroke.line()
                                                                                                        .length( length / 1 )
                                                                                                        .offset( -offset, offset )
                                                                                                        .lineWidth( aWidth )
                                                                                                        .lineColor( aColor ).build(),
                                                                                       ALspComplexStroke.line()
                                                                                                        .length( length / 2 )
                                                                                                        .offset( offset, 0 )
                                                                                                        .lineWidth( aWidth )
                                                                                                        .lineColor( aColor ).build() ) );
      builder.regular( sawTooth );
    }
    else if ( "triangleLine".equalsIgnoreCase( aMarkName ) ) {
      // The triangle grows with the line width: width 2 gives size 6 and vertices (0,-6), (6,6),
      // (12,-6), so it spans 12 units along the line and 12 across.
      double aSize  = 4 + aWidth;
      ALspComplexStroke triangle = ALspComplexStroke.filledTriangle(  0, -aSize,
                                                                      aSize,  aSize,
                                                                      2 * aSize, -aSize )
                                                    .fillColor( aColor )
                                                    .build();

      // Plain stroking of 8 - width units on each side of the triangle, clamped at 0; width 2
      // gives 6 on each side, and a width of 8 or more leaves no plain stretch at all.
      builder.regular( ALspComplexStroke.append( ALspComplexStroke.fallbackStroking( Math.max( 0, 8 - aWidth ) ),
                                                 ALspComplexStroke.combineWithFallbackStroking( triangle ),
                                                 ALspComplexStroke.fallbackStroking( Math.max( 0, 8 - aWidth ) ) ) );
    }
    else if ( "tripleLine".equalsIgnoreCase( aMarkName ) ) {
      // Each bar is as long as the line is wide and reaches 4 units to either side of it.
      ALspComplexStroke rect = ALspComplexStroke.filledRect()
                                                .length( aWidth )
                                                .height( -4, 4 )
                                                .fillColor( aColor )
                                                .build();

      // Three gap-plus-bar pairs followed by a trailing gap, so width 2 gives 3 x (1 + 2) + 1 = 10
      // units per group.
      ALspComplexStroke lines = ALspComplexStroke.atomic( ALspComplexStroke.append( ALspComplexStroke.repeat( 3, ALspComplexStroke.append( ALspComplexStroke.gap( 1 ), rect ) ), ALspComplexStroke.gap( 1 ) ) );
      builder.regular( ALspComplexStroke.append( ALspComplexStroke.fallbackStroking( 8 ), lines, ALspComplexStroke.fallbackStroking( 8 ) ) );
    }
    else if ( "TTT".equalsIgnoreCase( aMarkName ) ) {
      // A T composed of two rectangles: a bar 4 + width long and width high, and a stem width long
      // and 4 + width high; width 2 gives 6 x 2 and 2 x 6.
      ALspComplexStroke tShape = ALspComplexStroke.compose( ALspComplexStroke.filledRect()
                                                                             .length( 4 + aWidth )
                                                                             .height( 0, aWidth )
                                                                             .fillColor( aColor ).build(),
                                                            ALspComplexStroke.filledRect()
                                                                             .length( aWidth )
                                                                             .height( 0, 4 + aWidth )
                                                                             .fillColor( aColor ).build()  );
      // Gaps of 4 units on both sides keep consecutive T shapes apart.
      builder.regular( ALspComplexStroke.append( ALspComplexStroke.gap( 4 ), tShape, ALspComplexStroke.gap( 4 ) ) );
    }
    else {
      // Unrecognized names, null included, end here, because equalsIgnoreCase returns false for
      // null.
      return null;
    }
    return builder;
  }
}
