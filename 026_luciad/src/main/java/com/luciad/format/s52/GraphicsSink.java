/*
 * Paints an icon walk onto a Graphics2D. Color names go through the context's mapper, and the
 * context's default color is used when the name or the mapped color is null.
 */
package com.luciad.format.s52;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;

class GraphicsSink implements PathSink {
  final IconStrokeContext context;
  final Graphics2D graphics;
  float lastX, lastY;

  GraphicsSink( IconStrokeContext context, Graphics2D graphics ) {
    this.context = context;
    this.graphics = graphics;
  }

  @Override
  public void setColor( String name ) {
    Color color = name != null ? context.colorMapper.mapColor( name ) : context.defaultColor;
    graphics.setColor( color != null ? color : context.defaultColor );
  }

  @Override
  public void setWidth( float width ) {
    graphics.setStroke( new BasicStroke( width * 1.1f ) );
    // NaN marks the next point as a start, so each geometry begins a new polyline instead of
    // joining the previous one.
    lastX = Float.NaN;
  }

  @Override
  public void lineTo( float x, float y ) {
    if ( !Float.isNaN( lastX ) ) {
      graphics.draw( new Line2D.Float( lastX, lastY, x, y ) );
    }
    lastX = x;
    lastY = y;
  }

  @Override
  public void drawCircle( float r, float x, float y, float width ) {
    graphics.setStroke( new BasicStroke( width * 1.1f ) );
    // As in the bounds pass, x is the left edge and y is the vertical center.
    graphics.draw( new Ellipse2D.Float( x, y - r, 2 * r, 2 * r ) );
  }
}
