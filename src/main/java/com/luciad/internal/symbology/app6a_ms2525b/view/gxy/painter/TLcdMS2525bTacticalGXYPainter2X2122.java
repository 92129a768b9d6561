/*
 * Paints a polyline tactical line as a row of semicircles along each segment, with a smaller inner
 * semicircle added when the symbol is suspect. drawSegment works in a frame where the segment runs
 * along the x axis from 0 to its pixel length. paintPoints switches antialiasing on around the
 * base painting. boundsSFCT pads the base bounds so the arcs above the line fall inside.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.internal.symbology.app6a_ms2525b.view.common.MilitarySymbolUtil;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.gxy.ILcdGXYContext;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Stroke;

class TLcdMS2525bTacticalGXYPainter2X2122 extends ALcdMS2525bGXYLinePolylinePainter {

  public TLcdMS2525bTacticalGXYPainter2X2122() {
    super( 5, 5 );
  }

  @Override
  protected Stroke getStroke() {
    String code = TLinSymbologyPainterUtility.getCode(getObject());
    if ( code.charAt( 3 ) == 'A' ) {//Status: anticipated/planned.
      return anticipatedStroke;
    }
    return lineStroke;
  }

  @Override
  public void paintPoints(Graphics aGraphics, int aMode, ILcdGXYContext aILcdGXYContext, ILcdPointList aILcdPointList )
      throws TLcdOutOfBoundsException {
    ( (Graphics2D) aGraphics ).setStroke( getStroke() );
    RenderingHints old_hints = ( (Graphics2D) aGraphics ).getRenderingHints();
    ( (Graphics2D) aGraphics ).setRenderingHint( RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    super.paintPoints( aGraphics, aMode, aILcdGXYContext, aILcdPointList );
    ( (Graphics2D) aGraphics ).setRenderingHints( old_hints );
  }

  @Override
  public void boundsSFCT( Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext, ILcd2DEditableBounds a2DEditableBounds ) throws TLcdNoBoundsException {
    // The base bounds grow by 10 on each side. For example, a 100×40 box at (5,5) becomes 120×60
    // at (-5,-5).
    super.boundsSFCT( aGraphics, aMode, aGXYContext, a2DEditableBounds );
    a2DEditableBounds.move2D(
        a2DEditableBounds.getLocation().getX() - 10,
        a2DEditableBounds.getLocation().getY() - 10
    );
    a2DEditableBounds.setWidth( a2DEditableBounds.getWidth() + 20 );
    a2DEditableBounds.setHeight( a2DEditableBounds.getHeight() + 20 );
  }

  @Override
  public void drawSegment( Graphics aGraphics, int aLineSegmentLength, ILcdGXYContext aILcdGXYContext, boolean aIsFirstLineSegment, boolean aIsRotationInversed, int aLineSegmentNumber, int aNumberOfLineSegments ) throws TLcdOutOfBoundsException {
    //TODO handle isFirstLineSegment, isLastLineSegement

    boolean enemySuspected = MilitarySymbolUtil.isSuspect(getObject());

    // A segment shorter than one 16-wide arc is drawn as a plain straight line instead.
    if ( aLineSegmentLength < 16 ) {
      aGraphics.drawLine( 0, 0, aLineSegmentLength, 0 );
      return;
    }

    // Segments of 16 to 21 get one centred arc. For example, length 20 puts the arc's box at x=2.
    // The inner arc is inset by 4 and half the size.
    if ( aLineSegmentLength <= 21 ) {
      aGraphics.drawArc( ( aLineSegmentLength - 16 ) / 2, -8, 16, 16, 0, 180 );
      if (enemySuspected) {
        aGraphics.drawArc( ( aLineSegmentLength - 16 ) / 2 + 4, -4, 8, 8, 0, 180 );
      }
      return;
    }

    // Longer segments repeat the arc every 21 units (16 of arc plus a gap of 5), starting at an
    // offset that centres the row. For example, length 50 gives 55 % 21 / 2 = 6, so arcs sit at 6
    // and 27, and the next start, 48, exceeds 34. The do-while always draws at least one arc.
    int i = ( aLineSegmentLength + 5 ) % 21 / 2;
    do {
      aGraphics.drawArc( i, -8, 16, 16, 0, 180 );
      if (enemySuspected) {
        aGraphics.drawArc( i + 4, -4, 8, 8, 0, 180 );
      }
      i += 21;
    } while ( i <= aLineSegmentLength - 16 );
  }

}
