/*
 * Collects a path through moveTo, lineTo and closePath, recording each step both in its own
 * GeneralPath and in the PathSymbol superclass. paintPrimitive resolves the color code, applies
 * the alpha level, sets a solid stroke scaled by pixelSize, then fills and/or draws the superclass
 * path. getShape returns the outline of the local path under that same stroke.
 */
package com.luciad.format.s52;

import com.luciad.internal.format.s52.DashStrokes;
import com.luciad.view.gxy.PathSymbol;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.GeneralPath;

/**
 * PathSymbol that implements S52Primitive.
 */
class StrokedPathSymbol extends PathSymbol implements S52Primitive {

// Primitive properties:

  String color;
  int fWidth;
  boolean filled;
  boolean outlined;
  int alpha;

// Painting state:
  private GeneralPath path = new GeneralPath( GeneralPath.WIND_NON_ZERO, 3 );

  private Color lastColor;

  private Color alphaColor;

  /**
   * Pixel size passed together with fWidth to DashStrokes for both the stroke and getWidth.
   */
  double pixelSize;

  public void lineTo( int x, int y ) {
    path.lineTo( x, y );
    super.appendLineTo( x, y );
  }

  public void moveTo( int x, int y ) {
    path.moveTo( x, y );
    super.appendMoveTo( x, y );
  }

  public void closePath() {
    super.closePath();
    path.closePath();
  }

  public Object clone() {
    // Not implemented
    return null;
  }

  public int getIconHeight() {
    // Not implemented
    return 0;
  }

  public int getIconWidth() {
    // Not implemented
    return 0;
  }

  public void paintIcon( Component c, Graphics g, int x, int y ) {
    paintPrimitive( c, g, x, y, S52Symbol.defaultColorMapper );
  }

  public Shape getShape() {
    return DashStrokes.createSolidStroke( fWidth, pixelSize ).createStrokedShape( path );
  }

  public String getColor() {
    return color;
  }

  public void paintPrimitive( Component c, Graphics g, int x, int y, ColorResolver colors ) {
    if( colors != null ) {
      Color actualColor = colors.resolveColor( getColor() );
      // Alpha 0 keeps the resolved color opaque; otherwise opacity is 255 minus alpha times 63, so
      // alpha 1, 2 and 3 give 192, 129 and 66.
      if( alpha != 0 ) {
        // Support transparency
        if( lastColor == null || lastColor != actualColor ) {
          lastColor = actualColor;
          alphaColor = new Color( actualColor.getRed(),
                                  actualColor.getGreen(),
                                  actualColor.getBlue(),
                                  0xFF - (alpha * 0x3F) );
        }
        actualColor = alphaColor;
      }
      g.setColor( actualColor );
    }
    ((Graphics2D) g).setStroke( DashStrokes.createSolidStroke( fWidth, pixelSize ) );

    if( isFilled() ) {
      fillPath( g );
    }
    if( isOutlined() ) {
      drawPath( g );
    }
  }

  public float getWidth() {
    return DashStrokes.scaleWidth( fWidth, pixelSize );
  }

  public boolean isFilled() {
    return filled;
  }

  public boolean isOutlined() {
    return outlined;
  }

  public int getAlpha() {
    return alpha;
  }
}
