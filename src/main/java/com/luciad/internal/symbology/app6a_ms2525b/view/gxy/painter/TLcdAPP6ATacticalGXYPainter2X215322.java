/*
 * Draws each segment as a straight line with lineStroke. On the first segment it also draws a
 * marker on the negative-x side of the start point. The marker is a stub back to x = -20 and a
 * riser to y = -20. Above that sit a 20x20 box from (-30, -40) to (-10, -20), crossed by both
 * diagonals, and two 2-pixel ticks on its far edge at x = -22 and x = -18.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.gxy.ILcdGXYContext;

import java.awt.Graphics;
import java.awt.Graphics2D;

class TLcdAPP6ATacticalGXYPainter2X215322 extends  ALcdMS2525bGXYLinePolygonPainter  {
  public TLcdAPP6ATacticalGXYPainter2X215322(){
  	super( 2,2);
  }

	@Override
	public void paintSegment(Graphics aGraphics, 
													 int aLineSegmentLength, 
													 ILcdGXYContext aILcdGXYContext, 
													 boolean aIsFirstLineSegment, 
													 boolean aIsRotationInversed) throws TLcdOutOfBoundsException {
		
  	((Graphics2D)aGraphics).setStroke(lineStroke);
  	
//	draw the symbol on the first segment
    if( aIsFirstLineSegment ){
			// symbol forms are drawn between -30 and 0
			aGraphics.drawLine( 0,0, -20,0);
			// The riser ends at (-20, -20), the middle of the box's near edge, joining the stub to
			// the box.
			aGraphics.drawLine( -20,0, -20,-20);
			aGraphics.drawRect( -30, -40, 20, 20);
			aGraphics.drawLine( -30, -40, -10,-20);
			aGraphics.drawLine(-10,  -40, -30, -20);
			aGraphics.drawLine( -22, -40, -22,-42);
			aGraphics.drawLine( -18, -40, -18,-42);
    }
//  draw the line 
  	aGraphics.drawLine( 0,0, aLineSegmentLength, 0); 
	}	
}
