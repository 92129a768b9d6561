/*
 * Paints a rounded balloon border as three nested filled rounded rectangles. The outermost is a
 * translucent rectangle in the background colour, then a translucent one in the inverted colour,
 * then the background fill. The constructor turns the requested width into the outer ring's
 * thickness. getBorderInsets reports baseWidth plus outlineWidth plus that thickness on every
 * side.
 */
package com.luciad.internal.view.swing;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.RenderingHints;
import java.awt.geom.GeneralPath;

import javax.swing.border.Border;

/**
 * Class which paints a layered, rounded border for balloons.
 */
public class TLinBalloonBorder implements Border {

  private Color backgroundColor = new Color( 255, 255, 255, 0 );
  private int baseWidth = 2;
  private int fillArcRadius = 8;
  /**
   * Field initialisers run in order, so these colours come from the transparent default
   * background; the constructor recomputes them from the given one.
   */
  private Color innerBorderColor = createInnerBorderColor( backgroundColor );
  private int outlineWidth = 1;
  private int innerArcRadius = 8;
  private Color outerBorderColor = createOuterBorderColor( backgroundColor );
  private int borderThickness = 2;
  private int outerArcRadius = 10;


  public TLinBalloonBorder( int aBorderWidth, Color aBackgroundColor ) {
    // getBorderWidth still sees the default thickness here, so the floor is 2 + 1 + 2 = 5. A width
    // of 8 gives max(8, 5) - 2 - 1 = 5 and insets of 8. A width of 3 gives thickness 2 and insets
    // of 5.
    borderThickness = Math.max( aBorderWidth, getBorderWidth() ) - baseWidth - outlineWidth;
    backgroundColor = aBackgroundColor;
    innerBorderColor = createInnerBorderColor( backgroundColor );
    outerBorderColor = createOuterBorderColor( backgroundColor );
  }

  public static Color createInnerBorderColor( Color aColor ) {
    // Inverts each RGB channel and sets alpha to 128, so white becomes half-transparent black.
    return new Color( 255 - aColor.getRed(), 255 - aColor.getGreen(), 255 - aColor.getBlue(), 128 );
  }

  public static Color createOuterBorderColor( Color aColor ) {
    // Keeps the RGB channels and sets alpha to 128.
    return new Color( aColor.getRed(), aColor.getGreen(), aColor.getBlue(), 128 );
  }


  @Override
  public Insets getBorderInsets( Component aComponent ) {
    int size = getBorderWidth();
    return new Insets( size, size, size, size );
  }


  @Override
  public void paintBorder( Component aComponent, Graphics aGraphics, int aX, int aY, int aWidth, int aHeight ) {
    Graphics2D g2d = (Graphics2D) aGraphics;
    Object old_value_antialias = g2d.getRenderingHint( RenderingHints.KEY_ANTIALIASING );
    // Antialiasing smooths the curved corners; the previous hint is restored at the end so the
    // caller's Graphics keeps its setting.
    g2d.setRenderingHint( RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON );
    int x = aX;
    int y = aY;
    // Right and bottom are absolute coordinates because createRoundedRectangle takes edges, not a
    // width and height.
    int x_right = aX + aWidth;
    int y_bottom = aY + aHeight;
    int arc_space = 0;
    g2d.setPaint( outerBorderColor );
    g2d.fill( createRoundedRectangle( x + arc_space, y + arc_space, x_right - arc_space, y_bottom - arc_space, outerArcRadius ) );
    // Each later rectangle is inset by the rings already painted. The outer ring shows
    // borderThickness pixels and the inner ring outlineWidth pixels, and the fill also covers the
    // baseWidth part of the insets.
    arc_space += borderThickness;
    g2d.setPaint( innerBorderColor );
    g2d.fill( createRoundedRectangle( x + arc_space, y + arc_space, x_right - arc_space, y_bottom - arc_space, innerArcRadius ) );
    arc_space += outlineWidth;
    // paint fill area
    g2d.setPaint( backgroundColor );
    // Fills the whole interior in the background colour, not just the border area.
    g2d.fill( createRoundedRectangle( x + arc_space, y + arc_space, x_right - arc_space, y_bottom - arc_space, fillArcRadius ) );
    g2d.setRenderingHint( RenderingHints.KEY_ANTIALIASING, old_value_antialias );
  }

  @Override
  public boolean isBorderOpaque() {
    // Not opaque, since the ring colours have alpha 128 and the background colour can be
    // translucent.
    return false;
  }


  /**
   * Create rounded rectangle.
   *
   * @param aXLeft   Left.
   * @param aYTop    Top.
   * @param aXRight  Right.
   * @param aYBottom Bottom.
   * @param aArcRadius Arc radius.
   * @return GeneralPath.
   */
  private GeneralPath createRoundedRectangle( int aXLeft, int aYTop, int aXRight, int aYBottom, int aArcRadius ) {
    GeneralPath outline = new GeneralPath();
    // Each corner is a quadratic curve whose control point is the true corner, starting and ending
    // aArcRadius away along the two edges.
    outline.moveTo( aXLeft + aArcRadius, aYTop );
    outline.quadTo( aXLeft, aYTop, aXLeft, aYTop + aArcRadius );
    outline.lineTo( aXLeft, aYBottom - aArcRadius );
    outline.quadTo( aXLeft, aYBottom, aXLeft + aArcRadius, aYBottom );
    outline.lineTo( aXRight - aArcRadius, aYBottom );
    outline.quadTo( aXRight, aYBottom, aXRight, aYBottom - aArcRadius );
    outline.lineTo( aXRight, aYTop + aArcRadius );
    outline.quadTo( aXRight, aYTop, aXRight - aArcRadius, aYTop );
    outline.closePath();
    return outline;
  }

  /**
   * Method for getting basic border width.
   *
   * @return  Border width.
   */
  private int getBorderWidth() {
    return baseWidth + outlineWidth + borderThickness;
  }


  public static Border createBalloonBorder( int aBorderWidth, Color aBackgroundColor ) {
    return new TLinBalloonBorder( aBorderWidth, aBackgroundColor );
  }

}
