package com.luciad.internal.util;

import com.luciad.util.ColorMap;
import com.luciad.util.TLcdInterval;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;

/**
 * Utility class for painting arrows on the screen
 */
public class ArrowPainter {

  private static final int ARROW_HALF_WIDTH = 6;
  private static final int ARROW_LENGTH = 2 * ARROW_HALF_WIDTH;
  /**
   * sqrt(6*6 + 3*3) = sqrt(45), about 6.71, rounded up to 7. ARROW_HALF_WIDTH / 2 is integer
   * division.
   */
  private static final int ARROW_HALF_DIAGONAL = (int) Math.ceil( Math
      .sqrt( ( ARROW_HALF_WIDTH * ARROW_HALF_WIDTH ) + ( ARROW_HALF_WIDTH / 2 ) * ( ARROW_HALF_WIDTH / 2 ) ) );

  /**
   * The arrow is a triangle with its base on the y axis and its tip at ( ARROW_LENGTH, 0 ).
   */
  private static final GeneralPath ARROW_SHAPE;

  static {
    //Create the shape of the arrow
    ARROW_SHAPE = new GeneralPath( GeneralPath.WIND_EVEN_ODD, 3 );
    // The base runs from y = 3 to y = -3, and the tip lies at x = 12.
    ARROW_SHAPE.moveTo( 0.0f, (float) ARROW_HALF_WIDTH / 2 );
    ARROW_SHAPE.lineTo( ARROW_LENGTH, 0f );
    ARROW_SHAPE.lineTo( 0f, -(float) ARROW_HALF_WIDTH / 2 );
    ARROW_SHAPE.closePath();
  }

  private ArrowPainter() {
  }

  /**
   * Draw an arrow on the given graphics context. The color of the arrow will lie in the middle of the given start and end color, depending of the
   * given level (between the given min and max).
   *
   * @param aGraphics   The graphics context to draw the arrow on.
   * @param aX0         X coordinate of the start of the arrow (in pixels).
   * @param aY0         Y coordinate of the start of the arrow (in pixels).
   * @param aRotation   Rotation of the arrow, in radians.
   * @param aLevel      The level, this will determine the color of the arrow.
   * @param aMin        The minimum possible level.
   * @param aMax        The maximum possible level.
   * @param aStartColor The color corresponding to the minimum level.
   * @param aEndColor   The color corresponding to the maximum level.
   */
  public static void drawArrow( Graphics aGraphics, int aX0, int aY0, double aRotation, double aLevel, double aMin,
                                double aMax, Color aStartColor, Color aEndColor, boolean aOffsetCenter ) {
    // Builds a two-entry colour map over [aMin, aMax] for every call.
    drawArrow( aGraphics, aX0, aY0, aRotation, aLevel, createGradient( aMin, aMax, aStartColor, aEndColor ),
               aOffsetCenter );
  }

  public static ColorMap createGradient( double aMin, double aMax, Color aStartColor, Color aEndColor ) {
    return new ColorMap( new TLcdInterval( aMin, aMax ), new double[]{aMin, aMax}, new Color[]{aStartColor, aEndColor} );
  }

  /**
   * Draw an arrow on the given graphics context. The color of the arrow will be chosen from the given colormap at the given level.
   *
   * @param aGraphics                The graphics context to draw the arrow on.
   * @param aX0                      X coordinate of the start of the arrow (in pixels).
   * @param aY0                      Y coordinate of the start of the arrow (in pixels).
   * @param aRotation                Rotation of the arrow, in radians.
   * @param aLevel                   The level, this will determine the color of the arrow.
   * @param aColorMap                The color map from which to determine the color of the arrow.
   */
  public static void drawArrow( Graphics aGraphics, int aX0, int aY0, double aRotation, double aLevel,
                                ColorMap aColorMap ) {
    drawArrow( aGraphics, aX0, aY0, aRotation, aLevel, aColorMap, false );
  }

  public static void drawArrow( Graphics aGraphics, int aX0, int aY0, double aRotation, double aLevel,
                                ColorMap aColorMap, boolean aOffsetCenter ) {
    Graphics2D g2D = (Graphics2D) aGraphics;

    //Select the color
    aGraphics.setColor( aColorMap.retrieveColor( aLevel ) );

    //Transform the graphics
    AffineTransform transform = g2D.getTransform();
    // The translation is applied first, so the rotation turns the arrow about the translated
    // point.
    AffineTransform t = new AffineTransform();
    t.setToTranslation( aX0, aY0 );
    if ( aOffsetCenter ) {
      Point offset = new Point();
      computeArrowOffset( aRotation, offset, aOffsetCenter );
      t.translate( offset.x, offset.y );
    }
    // Java2D turns +x toward +y for positive angles, which is clockwise with y pointing down.
    // Negating makes aRotation counter-clockwise on screen.
    t.rotate( -aRotation );
    g2D.transform( t );

    //Draw the arrow
    g2D.fill( ARROW_SHAPE );

    //Restore the transform
    g2D.setTransform( transform );
  }

  /**
   * Returns 2 * 7 = 14 when centred and 12 + 10 = 22 otherwise.
   */
  public static int getArrowSize( boolean aOffsetCenter ) {
    if ( aOffsetCenter ) {
      return 2 * ARROW_HALF_DIAGONAL;
    } else {
      return ARROW_LENGTH + 10;
    }
  }

  /**
   * In some cases the given point is rather the anchor that also must be the center of rotation instead of the real center of the arrow. In that
   * case we need to compute the position of the arrow with respect to the anchor point.
   *
   * @param aRotation      The arrow rotation.
   * @param aPointToMakeTo Will be set to the right position.
   * @param aAnchorIsRotationCenter Indicates whether or not the desired anchor point is the rotation center.
   */
  public static void computeArrowOffset( double aRotation, Point aPointToMakeTo, boolean aAnchorIsRotationCenter ) {
    // Example: rotation 0 gives (-6, 0) and size 14, so the point becomes (1, 7). Rotation pi/2
    // gives (7, 13).
    if ( aAnchorIsRotationCenter ) {
      //Rotate the point ( -ARROW_HALF_WIDTH, 0 ) around the origin.
      double x = -ARROW_HALF_WIDTH;
      double y = 0;
      double sin = Math.sin( -aRotation );
      double cos = Math.cos( -aRotation );
      double x_new = ( cos * x ) - ( sin * y );
      double y_new = ( sin * x ) + ( cos * y );

      //Offset the rotated point from the center of the icon
      int size = getArrowSize( aAnchorIsRotationCenter );
      aPointToMakeTo.setLocation( (int) ( size / 2.0 + x_new ), (int) ( size / 2.0 + y_new ) );
    } else {
      // The offset is fixed at (11, 11) whatever the rotation. drawArrow only calls this with the
      // flag set.
      int size = getArrowSize( aAnchorIsRotationCenter );
      aPointToMakeTo.setLocation( size / 2., size / 2. );
    }
  }
}
