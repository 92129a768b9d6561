/*
 * Decides whether "SEP." fits on the separate symbol's line and, if so, computes its rectangle
 * relative to the line's midpoint. canFitLabel treats half the line as a straight lead-in followed
 * by a sinusoid, then tests the text against the lead-in plus one wave.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

/**
 * Label painter for the separate action symbol.
 *
 */
class TLcdAPP6ATTA106LabelPainterSeparate extends ALcdSymbologyBufferArrowLabelPainter {

  /**
   * Fractions of half the line length where the sinusoid starts and stops; the setters do not
   * check their values.
   */
  private double startSinusoideFraction = 0.2;
  private double stopSinusoideFraction = 0.8;

  public TLcdAPP6ATTA106LabelPainterSeparate() {
    setLabel( "SEP." );
  }

  // TODO take arrow direction into account
  protected boolean canFitLabel( Rectangle2D aStringBounds, double aBoundsWidth, double aLineLength, double aArrowLength ) {
    double segment_length = aLineLength / 2;
    double start_line_length = segment_length * startSinusoideFraction;
    double sinusoid_length = segment_length * stopSinusoideFraction - start_line_length;
    // not more than 3 waves !!
    double fraction = 3 * sinusoid_length / aBoundsWidth;
    double sinus_acceleration = Math.ceil( fraction );
    return ( start_line_length + sinusoid_length / sinus_acceleration ) >= aStringBounds.getWidth();
  }

  @Override
  protected void layoutLabel( Rectangle2D aStringBounds,
                                   double aBoundsWidth,
                                   double aLineLength,
                                   double aArrowLength,
                                   boolean aArrowDirection,
                                   Rectangle aRectangleSFCT ) {
    if ( canFitLabel( aStringBounds, aBoundsWidth, aLineLength, aArrowLength ) ) {
      // The arrow length is 0, and the arrow direction doubles as the below-line flag.
      computeLabelRectangle( aStringBounds, aLineLength, 0, aArrowDirection, aArrowDirection, aRectangleSFCT );
    }
    else {
      aRectangleSFCT.setSize( 0, 0 );
    }
  }

  static void computeLabelRectangle( Rectangle2D aStringBounds,
                                     double aLineLength,
                                     double aArrowLength,
                                     boolean aArrowDirection,
                                     boolean aBelowLine,
                                     Rectangle aRectangleSFCT ) {
    // only compute the bounds of the label
    double x;
    double y;
    // The line spans -L/2 to L/2. For L 200 and a 30x12 string, this gives (-100,2) below the left
    // end or (70,-12) above the right end.
    x = aArrowDirection ? -aLineLength / 2 + aArrowLength : ( aLineLength / 2 - aArrowLength - aStringBounds.getWidth() );
    y = aBelowLine ? 2 : -aStringBounds.getHeight();
    aRectangleSFCT.setBounds( ( int ) ( x ),
                              ( int ) ( y ),
                              ( int ) aStringBounds.getWidth(),
                              ( int ) aStringBounds.getHeight() );
  }

  public double getStartSinusoideFraction() {
    return startSinusoideFraction;
  }

  public void setStartSinusoideFraction( double aStartSinusoideFraction ) {
    startSinusoideFraction = aStartSinusoideFraction;
  }

  public double getStopSinusoideFraction() {
    return stopSinusoideFraction;
  }

  public void setStopSinusoideFraction( double aStopSinusoideFraction ) {
    stopSinusoideFraction = aStopSinusoideFraction;
  }
}
