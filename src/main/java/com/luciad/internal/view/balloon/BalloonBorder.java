/*
 * Swing border drawn as three nested filled rounded rectangles: an outer highlight in the base
 * colour at half alpha, a shadow in the inverted colour inset by offset, and the solid base colour
 * inset one stroke further. The insets reported to Swing equal baseInset plus strokeWidth plus
 * offset, so content starts inside all three layers.
 */
package com.luciad.internal.view.balloon;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.RenderingHints;
import java.awt.geom.GeneralPath;

import javax.swing.border.Border;

public class BalloonBorder implements Border {

  private Color color = new Color( 0xFF, 0xFF, 0xFF, 0 );
  private int baseInset = 2;

  private int innerRadius = 8;

  private Color shadowColor = inverseColor( color );

  private int strokeWidth = 1;

  private int shadowRadius = 8;
  private Color highlightColor = translucentColor( color );
  private int offset = 2;

  private int outerRadius = 10;

  /**
   * The offset is what remains of the shadow size (at least the total inset) after the base inset and stroke width.
   */
  public BalloonBorder( int aShadowSize, Color aColor ) {
    // Field initializers run first, so getInset() sees offset 2 and returns 5. A shadow size of 3
    // gives max(3,5) - 3 = 2 and a total inset of 5, while 10 gives an offset of 7 and an inset of
    // 10.
    offset = Math.max( aShadowSize, getInset() ) - baseInset - strokeWidth;
    color = aColor;
    shadowColor = inverseColor( color );
    highlightColor = translucentColor( color );
  }

  public static Color inverseColor( Color aColor ) {
    // Inverts each channel and sets alpha to 128, so white becomes half-transparent black.
    return new Color( 255 - aColor.getRed(), 255 - aColor.getGreen(), 255 - aColor.getBlue(), 0x80 );
  }

  public static Color translucentColor( Color aColor ) {
    return new Color( aColor.getRed(), aColor.getGreen(), aColor.getBlue(), 0x80 );
  }

  @Override
  public Insets getBorderInsets( Component c ) {
    int inset = getInset();
    return new Insets( inset, inset, inset, inset );
  }

  @Override
  public void paintBorder( Component c, Graphics g,
                           int x, int y, int width, int height ) {

    Graphics2D g2d = ( Graphics2D ) g;
    Object aa = g2d.getRenderingHint( RenderingHints.KEY_ANTIALIASING );
    g2d.setRenderingHint( RenderingHints.KEY_ANTIALIASING,
                          RenderingHints.VALUE_ANTIALIAS_ON );

    int x1 = x;
    int y1 = y;
    // Right and bottom edges are kept as coordinates because roundedRect takes corner points, not
    // width and height.
    int x2 = x + width;
    int y2 = y + height;

    int inset = 0;
    g2d.setPaint( highlightColor );
    g2d.fill( roundedRect( x1 + inset, y1 + inset, x2 - inset, y2 - inset, outerRadius ) );

    inset += offset;
    g2d.setPaint( shadowColor );
    g2d.fill( roundedRect( x1 + inset, y1 + inset, x2 - inset, y2 - inset, shadowRadius ) );

    inset += strokeWidth;
    g2d.setPaint( color );
    g2d.fill( roundedRect( x1 + inset, y1 + inset, x2 - inset, y2 - inset, innerRadius ) );

    // Restores the caller's antialiasing hint so later painting with this Graphics is unaffected.
    g2d.setRenderingHint( RenderingHints.KEY_ANTIALIASING, aa );
  }

  @Override
  public boolean isBorderOpaque() {
    return false;
  }

  /**
   * Each quadratic curve uses the rectangle's corner as its control point, which rounds that
   * corner over cornerRadius along both edges.
   */
  private GeneralPath roundedRect( int x1, int y1, int x2, int y2, int cornerRadius ) {
    GeneralPath path = new GeneralPath();
    path.moveTo( x1 + cornerRadius, y1 );
    path.quadTo( x1, y1, x1, y1 + cornerRadius );
    path.lineTo( x1, y2 - cornerRadius );
    path.quadTo( x1, y2, x1 + cornerRadius, y2 );
    path.lineTo( x2 - cornerRadius, y2 );
    path.quadTo( x2, y2, x2, y2 - cornerRadius );
    path.lineTo( x2, y1 + cornerRadius );
    path.quadTo( x2, y1, x2 - cornerRadius, y1 );
    path.closePath();
    return path;
  }

  private int getInset() {
    return baseInset + strokeWidth + offset;
  }

  public static Border createBorder( int aBorderThickness, Color aColor ) {
    return new BalloonBorder( aBorderThickness, aColor );
  }

}
