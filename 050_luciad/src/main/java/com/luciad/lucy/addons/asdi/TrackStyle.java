package com.luciad.lucy.addons.asdi;

import com.luciad.view.gxy.K;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Stroke;

/**
 * Sets up a color with a solid stroke, or a highlight color with a dashed stroke, depending on the paint mode.
 */
class TrackStyle implements K {

  private Color color;
  private Color highlightColor;
  private Stroke stroke;
  private Stroke highlightStroke;

  public TrackStyle( Color color, Color highlightColor ) {
    this.color = color;
    this.stroke = new BasicStroke( 1 );
    this.highlightColor = highlightColor;
    // Width 1, square caps, miter joins with limit 10, and dashes of 10 units on and 10 off
    // starting at phase 0.
    this.highlightStroke = new BasicStroke( 1, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER, 10, new float[]{ 10, 10 }, 0 );
  }

  @Override
  public void setupGraphics( Graphics g, Object aObject, int aMode, com.luciad.view.gxy.o aGraphicContext ) {
    // The graphics passed in must be a Graphics2D.
    Graphics2D g2d = (Graphics2D) g;
    // The highlight style wins whenever bit 0x20 is set, whatever other bits are present.
    if ( ( aMode & 0x20 ) != 0 ) {
      g2d.setColor( highlightColor );
      g2d.setStroke( highlightStroke );
    }
    else {
      g2d.setColor( color );
      g2d.setStroke( stroke );
    }
  }
}
