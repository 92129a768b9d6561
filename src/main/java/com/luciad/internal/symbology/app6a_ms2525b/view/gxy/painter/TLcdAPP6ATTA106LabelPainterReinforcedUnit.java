/*
 * Computes and paints a reinforced or reduced marker such as "(+)" beside a unit symbol. Both
 * public methods anchor on the first point of the object's point list. They transform that point
 * from model to world to AWT view pixels and add the style offsets. They can scale the font with
 * the symbol size, then place the text half a symbol size right of the anchor, vertically centred
 * on it, so the reported bounds and the painted text coincide. toReinforcedLabel turns the
 * object's raw value into the marker text or null.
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

import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

/**
 * Label painter that works on all reinforced units symbols for APP6A.
 *
 */
class TLcdAPP6ATTA106LabelPainterReinforcedUnit extends ALcdMilitarySymbolLabelPainter {
  /**
   * Scratch point overwritten by each call of either method.
   */
  private final Point awtPoint = new Point();

  @Override
  public double labelBoundsSFCT( Graphics aGraphics,
                                 int aMode,
                                 ILcdGXYContext aGXYContext,
                                 Rectangle aRectangleSFCT ) throws TLcdNoBoundsException {
    // Each exit from this method pairs this with restoreGraphics, including the early return below
    // and the finally block.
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
      // Rectangle.union treats this zero-size rectangle as a point, so the result always covers
      // the anchor. For example, an anchor plus offset of (105,195), size 32 and a 20x12 string
      // give r = (121,189,20,12), and the union is (105,189,36,12).
      aRectangleSFCT.setLocation( x, y );

      // get label optimal bounds
      if ( getStyle().isLabelFontScalingEnabled() ) {
        // The font is 10 points at symbol size 64 and scales linearly, so size 32 gives 5.
        aGraphics.setFont( aGraphics.getFont().deriveFont( 10f * size / 64f ) );
      }
      FontMetrics fm = aGraphics.getFontMetrics();
      // label to draw
      String label = toReinforcedLabel( _object, style );

      if ( label != null ) {
        // get some space for label on reinforced place
        Rectangle2D r2D = fm.getStringBounds( label, aGraphics );
        Rectangle r = new Rectangle();
        r.setBounds( ( int ) ( x + (double) size / 2 ),
                     ( int ) ( y - r2D.getHeight() / 2 ),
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
      String label = toReinforcedLabel( _object, style );
      if ( label != null ) {
        Rectangle2D r = fm.getStringBounds( label, aGraphics );
        // Uses the same rectangle as labelBoundsSFCT, so the drawn text matches the reported
        // bounds.
        drawLabel( aGraphics, label,
                   ( int ) ( x + (double) size / 2 ),
                   ( int ) ( y - r.getHeight() / 2 ),
                   ( int ) r.getWidth(),
                   ( int ) r.getHeight() );
      }
    }
    catch ( TLcdOutOfBoundsException e ) {
      // nothing to paint
    }
  }

  /**
   * Returns a string to display with the reinforced or reduced label.
   */
  private String toReinforcedLabel( Object aObject, ILinSymbologyStyle aStyle ) {
    // Matching ignores case: "true" or "R" give "(+)", "D" gives "(-)", and "RD" gives the
    // plus-minus form. Null, "false" and any other value give null, so nothing is drawn.
    String label = TLinSymbologyPainterUtility.getReinforcedOrReducedLabel( aObject, aStyle );
    if ( label == null || label.equalsIgnoreCase( "false" ) ) {
      label = null;
    }
    else if ( label.equalsIgnoreCase( "true" ) ||
              label.equalsIgnoreCase( "R" ) ) {
      label = "(+)";
    }
    else if ( label.equalsIgnoreCase( "D" ) ) {
      label = "(-)";
    }
    else if ( label.equalsIgnoreCase( "RD" ) ) {
      label = "(\u00B1)"; // the plus-minus sign
    }
    else {
      label = null;
    }
    return label;
  }
}
