/*
 * Paints escort symbols with a fixed line width of 20 and an unflipped label "E". Arcs are flipped
 * unless they end at point 1 of the object. Each lightning is replaced by a straight line from its
 * start to its end plus a perpendicular end tick that is one line width long; the mirror flag
 * picks which side the tick falls on.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.gxy.ILcdGXYPen;
import com.luciad.view.gxy.ILcdGXYViewXYWorldTransformation;

import java.awt.Graphics;
import java.awt.Point;

/**
 * Painter for APP6 Escort symbols.
 */
class TLcdAPP6CEscortGXYPainter extends ALcdMS2525bTacticalGXYPainter2X1P {

  /**
   * getLineWidth always returns this value, so the width cannot be changed through other settings.
   */
  private static final int defaultLineWidth = 20;

  @Override
  public int getLineWidth() {
    return defaultLineWidth;
  }

  @Override
  protected String getLabelText() {
    return "E";
  }

  @Override
  protected boolean isLabelFlipped() {
    return false;
  }

  /**
   * Compares the arc's to-node with point 1 by exact coordinate equality. Only an arc ending
   * exactly there keeps its orientation.
   */
  @Override
  protected boolean isArcFlipped( ALcdMS2525bGXYLineSegmentsPolylinePainter.Arc aArc ) {
    ILcdPointList list = TLinSymbologyPainterUtility.getPointList( getObject() );
    ILcdPoint to = list.getPoint( aArc.getToNodeIndex() );
    if ( list.getPoint( 1 ).getX() == to.getX() &&
         list.getPoint( 1 ).getY() == to.getY() ) {
      return false;
    } else {
      return true;
    }
  }

  @Override
  protected void drawLightning( Point aPointFrom, int aXTo, int aYTo, int aLineWidth, boolean aMirror, boolean aFilled,
                                ILcdModelXYWorldTransformation aModel2WorldTransformation,
                                ILcdGXYViewXYWorldTransformation aView2WorldTransformation,
                                ILcdGXYPen aPen,
                                Graphics aGraphics ) throws TLcdOutOfBoundsException {
    aPen.moveTo( aPointFrom.x, aPointFrom.y, aModel2WorldTransformation, aView2WorldTransformation );
    aPen.drawLineTo( aXTo, aYTo, aModel2WorldTransformation, aView2WorldTransformation, aGraphics );

    double endOfLineX;
    double endOfLineY;
    int dx = aXTo - aPointFrom.x;
    int dy = aYTo - aPointFrom.y;
    double L = Math.sqrt( dx * dx + dy * dy );

    // The tick is the segment direction turned a quarter turn and scaled to aLineWidth. For
    // example, from (0,0) to (10,0) with width 20, the mirrored tick ends at (10,20) and the other
    // one at (10,-20).
    if ( aMirror ) {
      endOfLineX = ( aLineWidth * ( -dy / L ) );
      endOfLineY = ( aLineWidth * ( dx / L ) );
    } else {
      endOfLineX = ( aLineWidth * ( dy / L ) );
      endOfLineY = ( aLineWidth * ( -dx / L ) );
    }

    aPen.moveTo( aXTo, aYTo, aModel2WorldTransformation, aView2WorldTransformation );
    // The offset is truncated to int before being added to the end point.
    aPen.drawLineTo( (int) endOfLineX + aXTo, (int) endOfLineY + aYTo, aModel2WorldTransformation, aView2WorldTransformation, aGraphics );
  }
}
