/*
 * Draws one segment of a tactical line in a frame that starts at the segment start with x along
 * the segment. Segments shorter than 35 pixels get a straight line with an arrowhead. Longer ones
 * get a zigzag whose last leg ends in an arrowhead. When showsLabel is true, that last leg also
 * carries "ENY" in a gap. Subclasses change the look through showsLabel and getStroke.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYViewXYWorldTransformation;

import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.Rectangle2D;

class TLcdAPP6ATacticalGXYPainter2X215226 extends ALcdMS2525bGXYLineIPainter {

  public TLcdAPP6ATacticalGXYPainter2X215226() {
  	super(20);
  }
  
  public boolean showsLabel() {
    return true;
  }

  @Override
  public Stroke getStroke() {
    return lineStroke;
  }
  
  @Override
  public void drawSegment(Graphics graphics, int length, ILcdGXYContext context, boolean firstSegment, boolean revert, double angle, ILcdModelXYWorldTransformation modelXYWorldTransformation, ILcdGXYViewXYWorldTransformation gxyViewXYWorldTransformation) throws TLcdOutOfBoundsException {
    ((Graphics2D) graphics).setStroke(getStroke());
    graphics.setFont( graphics.getFont().deriveFont( 12.0f ) );
    FontMetrics fm = graphics.getFontMetrics();
    Rectangle2D bounds = fm.getStringBounds("ENY",graphics);
    // Worked example for length 60: length/6 is 10, so the first leg ends at (9, 3) after
    // rounding, and tempY is -3.
    double alpha = Math.toRadians(20.0);


    int width = (int) bounds.getWidth();
    int height = (int) bounds.getHeight();

    if(length<35) {
      graphics.drawLine(length,0,length-5,-5);
      graphics.drawLine(length,0,length-5,5);
      graphics.drawLine(0,0,length,0);
    }
    else {
    graphics.drawLine(0,0,Math.round(((float)length)/6.0f*(float)Math.cos(alpha)),Math.round(((float)length)/6.0f*(float)Math.sin(alpha)));
    graphics.drawLine(Math.round(((float)length)/6.0f*(float)Math.cos(alpha)),Math.round(((float)length)/6.0f*(float)Math.sin(alpha)),length/2,Math.round(-((float)length)/6.0f*(float)Math.sin(alpha)));
    double longSide = Math.sqrt(Math.pow(length/2,2.0)+Math.pow(Math.round(-length/6.0*Math.sin(alpha)),2.0));
    // The last leg runs from (length/2, tempY) to (length, 0), and endAngle is its slope; for
    // length 60, longSide is about 30.15 and endAngle about 0.10 radians.
    double endAngle = Math.acos((length/2)/longSide);
    int tempY = Math.round(-((float)length)/6.0f*(float)Math.sin(alpha));

    if(showsLabel()) {
      // The gap is the label width plus 10 pixels, laid along the last leg and centred on its
      // midpoint (3*length/4, tempY/2).
      int spacingX = Math.round((float)(width+10)*(float)Math.cos(endAngle));
      int spacingY = Math.round((float)(width+10)*(float)Math.sin(endAngle));
      graphics.drawLine(length/2,tempY,(3*length/4)-spacingX/2,(tempY/2)-spacingY/2);
      graphics.drawLine((3*length/4)+spacingX/2,(tempY/2)+spacingY/2,length,0);
    }
    else
      graphics.drawLine(length/2,tempY,length,0);

    // Moving to the segment end and turning by endAngle lines x up with the last leg, so the
    // arrowhead and label follow its slope.
    graphics.translate(length,0);
    ((Graphics2D) graphics).rotate(endAngle);
    graphics.drawLine(0,0,-5,-5);
    graphics.drawLine(0,0,-5,5);
    if(showsLabel()) {
      if(!revert)
        graphics.drawString("ENY",(-length/4)-width/2,height/4);
      else {
        ((Graphics2D) graphics).rotate(Math.PI);
        // The half turn flips the sign of x and y, so this position still centres the text a
        // quarter length back from the end, reading the other way.
        graphics.drawString("ENY",(length/4)-width/2,height/4);
      }
    }
    }
  }
}
