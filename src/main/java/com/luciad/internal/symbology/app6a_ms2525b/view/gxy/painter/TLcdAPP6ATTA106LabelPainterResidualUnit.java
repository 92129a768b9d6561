/*
 * Computes and paints the combat effectiveness label of a unit symbol around the first point of
 * the object's point list, after transforming it to AWT view pixels and adding the style offsets.
 * The text is centred horizontally on that anchor and pushed down by half a symbol size, less its
 * height scaled by size/64. labelBoundsSFCT and paintLabelContent share this placement, so the
 * bounds match the painted text. With no label text but the "CombatEffectiveness" label enabled,
 * paintLabelContent draws an X over the symbol instead.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import java.awt.Point;
import com.luciad.internal.symbology.app6a_ms2525b.view.gxy.ILinSymbologyStyle;
import com.luciad.shape.ILcdPointList;
import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYViewXYWorldTransformation;

import java.awt.BasicStroke;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

/**
 * Label painter that works on all residual units symbols for APP6A based on MS2525B.
 *
 */
class TLcdAPP6ATTA106LabelPainterResidualUnit extends ALcdMilitarySymbolLabelPainter {
  /**
   * Scratch point overwritten by each call of either method.
   */
  private final Point awtPoint = new Point();

  /**
   * Computes the bounds of the combat effectiveness label, placed relative to the symbol box.
   */
  @Override
  public double labelBoundsSFCT( java.awt.Graphics aGraphics,
                                 int aMode,
                                 ILcdGXYContext aGXYContext,
                                 Rectangle aRectangleSFCT ) throws TLcdNoBoundsException {
    // Each exit pairs this with restoreGraphics, including the early return for an empty point
    // list and the finally block.
    prepareGraphics( aGraphics );

    ILcdPointList points = TLinSymbologyPainterUtility.getPointList( _object );
    ILinSymbologyStyle style = getStyle();
    ILcdModelXYWorldTransformation model2world = aGXYContext.getModelXYWorldTransformation();
    ILcdGXYViewXYWorldTransformation world2awt = aGXYContext.getGXYViewXYWorldTransformation();
    Graphics2D g2d = (Graphics2D) aGraphics;
    int size = style.getSizeSymbol();
    int x;
    int y;
    int offset_x = style.getOffsetX();
    int offset_y = style.getOffsetY();

    // With no points there is no anchor, so the rectangle is left as passed in.
    if ( points.getPointCount() < 1 ) {
      restoreGraphics( aGraphics );
      return 0;
    }

    try {
      g2d.setStroke( labelStroke );
      model2world.modelPoint2worldSFCT( points.getPoint( 0 ), worldPoint );
      world2awt.worldPoint2viewAWTPointSFCT( worldPoint, awtPoint );
      // adjust shift origin with offset
      x = awtPoint.x + offset_x;
      y = awtPoint.y + offset_y;

      // base bounds needs to start from 0 after
      aRectangleSFCT.setSize( 0, 0 );
      // Rectangle.union treats this zero-size rectangle as a point, so the resulting bounds always
      // include the anchor as well as the text.
      aRectangleSFCT.setLocation( x, y );

      // get label optimal bounds
      if ( getStyle().isLabelFontScalingEnabled() ) {
        // The font is 10 points at symbol size 64 and scales linearly, so size 32 gives 5.
        aGraphics.setFont( aGraphics.getFont().deriveFont( 10f * size / 64f ) );
      }
      FontMetrics fm = aGraphics.getFontMetrics();
      // label to draw
      String label = TLinSymbologyPainterUtility.getCombatEffectivenessLabel( _object, style );

      if ( label != null ) {
        Rectangle2D r2D = fm.getStringBounds( label, aGraphics );
        Rectangle r = new Rectangle();
        // x is the anchor minus half the string width. For y, with anchor y 200, size 64 and a
        // 12-pixel-high string, the top is 200 + 32 - 12 = 220, so the bottom sits at y + size/2 =
        // 232. With size 32 it is 200 + 16 - 6 = 210.
        r.setBounds( ( int ) ( x - r2D.getWidth() / 2 ),
                     ( int ) ( y + (double) size / 2 - r2D.getHeight() * size / 64 ),
                     ( int ) r2D.getWidth(),
                     ( int ) r2D.getHeight() );
        aRectangleSFCT.setBounds( aRectangleSFCT.union( r ) );
      }
    }
    catch ( TLcdOutOfBoundsException e ) {
      // If the anchor cannot be transformed, the rectangle is not set, and the finally block still
      // restores the graphics.
      return 0;
    }
    finally {
      restoreGraphics( aGraphics );
    }
    return 0.0;
  }

  @Override
  public void paintLabelContent( Graphics aGraphics,
                                 int aMode,
                                 ILcdGXYContext aGXYContext ) {
    ILinSymbologyStyle style = getStyle();
    ILcdPointList points = TLinSymbologyPainterUtility.getPointList( _object );
    ILcdModelXYWorldTransformation model2world = aGXYContext.getModelXYWorldTransformation();
    ILcdGXYViewXYWorldTransformation world2awt = aGXYContext.getGXYViewXYWorldTransformation();
    Graphics2D g2d = (Graphics2D) aGraphics;
    int size = style.getSizeSymbol();
    int x;
    int y;
    int offset_x = style.getOffsetX();
    int offset_y = style.getOffsetY();

    if ( points.getPointCount() < 1 ) {
      return;
    }

    try {
      g2d.setStroke( labelStroke );
      model2world.modelPoint2worldSFCT( points.getPoint( 0 ), worldPoint );
      world2awt.worldPoint2viewAWTPointSFCT( worldPoint, awtPoint );
      // adjust shift origin with offset
      x = awtPoint.x + offset_x;
      y = awtPoint.y + offset_y;
      // draw label
      if ( getStyle().isLabelFontScalingEnabled() ) {
        aGraphics.setFont( aGraphics.getFont().deriveFont( 10f * size / 64f ) );
      }
      FontMetrics fm = aGraphics.getFontMetrics();
      // label to draw
      String label = TLinSymbologyPainterUtility.getCombatEffectivenessLabel( _object, style );
      if ( label != null ) {
        Rectangle2D r = fm.getStringBounds( label, aGraphics );
        // Uses the same rectangle as labelBoundsSFCT, so the drawn text matches the reported
        // bounds.
        drawLabel( aGraphics, label,
                   ( int ) ( x - r.getWidth() / 2 ),
                   ( int ) ( y + (double) size / 2 - r.getHeight() * size / 64 ),
                   ( int ) r.getWidth(),
                   ( int ) r.getHeight() );
      }
      else if ( style.isLabelEnabled( "CombatEffectiveness" ) ) {
        // no label text: draw a cross over the symbol
        g2d.setStroke( new BasicStroke( style.getLineWidth() ) );
        // Draws both diagonals of the size-by-size square centred on the anchor, using the style's
        // line width and label colour. For example, size 20 at (100,200) gives (90,190)-(110,210)
        // and (110,190)-(90,210).
        aGraphics.setColor( style.getLabelColor() );
        aGraphics.drawLine(
                ( int ) ( x - (double) size / 2 ),
                ( int ) ( y - (double) size / 2 ),
                ( int ) ( x + (double) size / 2 ),
                ( int ) ( y + (double) size / 2 ) );
        aGraphics.drawLine(
                ( int ) ( x + (double) size / 2 ),
                ( int ) ( y - (double) size / 2 ),
                ( int ) ( x - (double) size / 2 ),
                ( int ) ( y + (double) size / 2 ) );
      }
    }
    catch ( TLcdOutOfBoundsException e ) {
      // nothing to paint
    }
  }
}
