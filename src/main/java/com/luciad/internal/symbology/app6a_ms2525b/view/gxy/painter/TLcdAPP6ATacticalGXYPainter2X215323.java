/*
 * Draws every segment as a plain straight line from the origin to the segment length, using
 * anticipatedStroke. The first-segment and rotation flags do not change the output, so every
 * segment looks the same.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.gxy.ILcdGXYContext;

import java.awt.Graphics;
import java.awt.Graphics2D;

class TLcdAPP6ATacticalGXYPainter2X215323 extends  ALcdMS2525bGXYLinePolygonPainter  {
  public TLcdAPP6ATacticalGXYPainter2X215323(){
  	super( 2,2);
  }

	@Override
	public void paintSegment(Graphics aGraphics, 
													 int aLineSegmentLength, 
													 ILcdGXYContext aILcdGXYContext, 
													 boolean aIsFirstLineSegment, 
													 boolean aIsRotationInversed) throws TLcdOutOfBoundsException {
		
  	((Graphics2D)aGraphics).setStroke(anticipatedStroke);
  	
//  draw the line 
  	aGraphics.drawLine( 0,0, aLineSegmentLength, 0); 
	}	
}
