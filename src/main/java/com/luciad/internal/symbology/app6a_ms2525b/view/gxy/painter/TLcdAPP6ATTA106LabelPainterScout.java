/*
 * Labels the scout action line with "ECL." beyond the arrow at one end, but only when the line can
 * hold the text, the arrow and a fixed gap.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

/**
 * Label painter for the scout action symbol.
 *
 */
class TLcdAPP6ATTA106LabelPainterScout extends ALcdSymbologyLineArrowLabelPainter {

  /**
   * Gap in pixels, used both in the fit test and in the layout.
   */
  private static final int SPACE = 4;

  public TLcdAPP6ATTA106LabelPainterScout() {
    // set the text to display
    setLabel( "ECL." );
  }

  @Override
  protected int getArrowLength() {
    return 8;
  }

  @Override
  protected boolean canPlaceLabel( Rectangle2D aStringBounds, double aLineLength, double aArrowLength ) {
    // For example, a 30-pixel string and the 8-pixel arrow need a line of at least 42.
    return aLineLength >= ( aStringBounds.getWidth() + aArrowLength + SPACE );
  }

  @Override
  protected void computeLabelBounds( Rectangle2D aStringBounds,
                                     double aLineLength,
                                     double aArrowLength,
                                     boolean aArrowDirection,
                                     Rectangle aRectangleSFCT ) {
    if ( canPlaceLabel( aStringBounds, aLineLength, aArrowLength ) ) {
      layoutLabelAtEnd( aStringBounds, aLineLength, aArrowLength, aArrowDirection, SPACE, 6, aRectangleSFCT );
    }
    else {
      // When the label does not fit, the rectangle collapses to zero size but keeps its location.
      aRectangleSFCT.setSize( 0, 0 );
    }
  }


}
