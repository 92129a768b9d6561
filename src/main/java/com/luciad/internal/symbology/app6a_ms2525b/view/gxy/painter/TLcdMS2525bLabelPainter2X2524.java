/*
 * Places the object's unique designation centred on the midpoint of the first segment of its point
 * list, turned to follow that segment, with a font shrunk to fit the symbol. computeLabelRotation
 * projects the first two points to the view and works out the on-screen angle, adding half a turn
 * for leftward segments so the text stays upright. It also fills an anchor (the segment start) and
 * a rectangle offset from that anchor in the rotated frame. fitFontToSymbol sizes the font from
 * the symbol's bounds, and it is applied both when measuring and when drawing. labelBoundsSFCT
 * reports the rotated bounds, and paintLabelContent draws through a translated, rotated child
 * graphics.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.shape.shape2D.TLcdXYBounds;

import com.luciad.shape.shape2D.ILcd2DEditableBounds;

import com.luciad.internal.symbology.app6a_ms2525b.view.gxy.ILinSymbologyStyle;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYViewXYWorldTransformation;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

/**
 * Label painter that paints the unique designation centered on the first segment of the symbol,
 * with a font size fitted to the symbol.
 */
class TLcdMS2525bLabelPainter2X2524 extends ALcdMilitarySymbolLabelPainter {
  /**
   * Scratch bounds filled by the layer's painter for this object; they are read only to cap the
   * label height.
   */
  private final ILcd2DEditableBounds symbolBounds = new TLcdXYBounds();
  private final Point anchorPoint = new Point();
  private final Point viewEndPoint = new Point();
  private final Point viewStartPoint = new Point();

  protected TLcdXYZPoint scratchPoint = new TLcdXYZPoint();
  protected Rectangle labelBounds = new Rectangle();

  public TLcdMS2525bLabelPainter2X2524() {
  }

  /**
   * Fills aBounds with the rectangle's offset corner rotated about the segment start, plus its
   * unrotated size, and returns the angle in radians. A null text or fewer than two points throws
   * TLcdNoBoundsException once the finally block has restored the graphics.
   */
  @Override
  public double labelBoundsSFCT( Graphics g, int aLabelIx, ILcdGXYContext aGXYContext, Rectangle aBounds ) throws TLcdNoBoundsException {
    double rotateAngle = 0;
    try {
      prepareGraphics( g );
      ILinSymbologyStyle style = getStyle();
      String labelStr = TLinSymbologyPainterUtility.getUniqueDesignation( _object, style );
      if ( labelStr == null ) {
        throw new TLcdNoBoundsException();
      }

      rotateAngle = computeLabelRotation( labelStr, g, aLabelIx, aGXYContext, anchorPoint, labelBounds );
      TLinSymbologyPainterUtility.rotatedPointSFCT( anchorPoint.x + (int) labelBounds.getX(), anchorPoint.y + (int) labelBounds.getY(), anchorPoint.x, anchorPoint.y, rotateAngle, anchorPoint );
      aBounds.setLocation( (int) anchorPoint.getX(), (int) anchorPoint.getY() );
      aBounds.setSize( (int) labelBounds.getWidth(), (int) labelBounds.getHeight() );
    } finally {
      restoreGraphics( g );
    }
    return rotateAngle;
  }

  @Override
  public void paintLabelContent( Graphics g, int aLabelIx, ILcdGXYContext aGXYContext ) {
    try {
      ILinSymbologyStyle style = getStyle();
      String labelStr = TLinSymbologyPainterUtility.getUniqueDesignation( _object, style );

      if ( labelStr == null ) {
        return;
      }

      double rotateAngle = computeLabelRotation( labelStr, g, aLabelIx, aGXYContext, anchorPoint, labelBounds );

      ( (Graphics2D) g ).setStroke( labelStroke );
      Graphics labelGraphics = g.create();
      // The font is fitted again on this child graphics because the measuring one was discarded;
      // the same rule gives the text the size computeLabelRotation measured.
      fitFontToSymbol( labelStr, labelGraphics, aLabelIx, aGXYContext );
      labelGraphics.translate( (int) anchorPoint.getX(), (int) anchorPoint.getY() );
      ( (Graphics2D) labelGraphics ).rotate( rotateAngle );
      drawLabel( labelGraphics, labelStr, (int) labelBounds.getX(),
          (int) labelBounds.getY(), (int) labelBounds.getWidth(),
          (int) labelBounds.getHeight() );

    } catch ( TLcdNoBoundsException ignored ) {
    }
  }

  /**
   * Get the transform for the label according to the polyline.
   */
  private double computeLabelRotation( String aLabelStr, Graphics g,
                                       int aLabelIx, ILcdGXYContext aGXYContext,
                                       Point aPointSFCT, Rectangle aBounds ) throws TLcdNoBoundsException {

    ILcdModelXYWorldTransformation mxywt = aGXYContext.getModelXYWorldTransformation();
    ILcdGXYViewXYWorldTransformation gvxywt = aGXYContext.getGXYViewXYWorldTransformation();

    ILcdPointList pl = TLinSymbologyPainterUtility.getPointList( _object ); //pl is already in model space!
    int numpoints = pl.getPointCount();
    int linelength = 0;
    double theAngle = 0;

    if ( numpoints < 2 ) {
      throw new TLcdNoBoundsException();
    }

    try {
      ( (Graphics2D) g ).setStroke( labelStroke );
      String labelStr = aLabelStr;
      if ( labelStr == null ) {
        throw new TLcdNoBoundsException();
      }

      ILcdPoint p0 = pl.getPoint( 0 );

      ILcdPoint p1 = pl.getPoint( 1 );

      mxywt.modelPoint2worldSFCT( p0, worldPoint );
      gvxywt.worldPoint2viewAWTPointSFCT( worldPoint, viewStartPoint );

      mxywt.modelPoint2worldSFCT( p1, worldPoint );
      gvxywt.worldPoint2viewAWTPointSFCT( worldPoint, viewEndPoint );

      double dx = viewEndPoint.x - viewStartPoint.x;
      double dy = viewEndPoint.y - viewStartPoint.y;

      double m = ( dx == 0.0 ) ? 0.0 : dy / dx;
      double angle = Math.atan( m ); // angle is between -0.5PI and 0.5PI

      // Segment length in whole pixels; half of it puts the label centre at the segment midpoint.
      linelength = (int) Math.sqrt( dx * dx + dy * dy );

      // atan only covers the right half-plane, so leftward segments are moved into the correct
      // quadrant, matching atan2(dy, dx): dx = -3, dy = -3 gives pi/4 - pi = -3pi/4.
      if ( ( angle > 0.0 ) && ( dy < 0.0 ) ) {
        angle -= Math.PI;
      } else if ( ( angle < 0.0 ) && ( dy > 0.0 ) ) {
        angle += Math.PI;
      } else if ( m == 0.0 ) {
        if ( dx == 0.0 ) {
          if ( dy > 0.0 ) {
            angle = 0.5 * Math.PI;
          } else if ( dy < 0.0 ) {
            angle = -0.5 * Math.PI;
          }
          //OK. dx and dy was equal to zero
        } else if ( dx < 0.0 ) {
          angle = Math.PI;
        }
      }

      Graphics newAlabelGraphic = g.create();
      newAlabelGraphic.translate( viewStartPoint.x, viewStartPoint.y );

      aPointSFCT.move( viewStartPoint.x, viewStartPoint.y );

      ( (Graphics2D) newAlabelGraphic ).rotate( angle );
      theAngle = angle;
      // A leftward segment would give upside-down text, so the frame turns a further half turn and
      // the returned angle includes it.
      if ( ( angle > 0.5 * Math.PI ) || ( angle < -0.5 * Math.PI ) ) {

        ( (Graphics2D) newAlabelGraphic ).rotate( Math.PI ); //offset
        theAngle += Math.PI;
        fitFontToSymbol( aLabelStr, newAlabelGraphic, aLabelIx, aGXYContext );

        FontMetrics mets = newAlabelGraphic.getFontMetrics();
        Rectangle2D stringbounds = mets.getStringBounds( aLabelStr, newAlabelGraphic );

        // The label is centred on the segment middle, both along it and across it, in the flipped
        // frame. For a 100-pixel segment and a 40-pixel label, x is -70.
        aBounds.setBounds( ( ( -linelength - (int) stringbounds.getWidth() ) / 2 ),
            ( -(int) stringbounds.getHeight() / 2 ),
            (int) stringbounds.getWidth(),
            (int) stringbounds.getHeight() );

      } else {
        fitFontToSymbol( aLabelStr, newAlabelGraphic, aLabelIx, aGXYContext );

        FontMetrics mets = newAlabelGraphic.getFontMetrics();
        Rectangle2D stringbounds = mets.getStringBounds( aLabelStr, newAlabelGraphic );

        // The label is centred on the segment midpoint, both along and across the line; a
        // 100-pixel segment and a 40-pixel label give x 30.
        aBounds.setBounds( ( ( linelength - (int) stringbounds.getWidth() ) / 2 ),
            ( -(int) stringbounds.getHeight() / 2 ),
            (int) stringbounds.getWidth(),
            (int) stringbounds.getHeight() );

      }
      newAlabelGraphic.dispose();
      return theAngle;
    } catch ( TLcdOutOfBoundsException cannotHappen ) {
      throw new TLcdNoBoundsException();
    }
  }

  /**
   * <p>Reduces the font size so that the label is at most half as high as the symbol.</p>
   *
   */
  private void fitFontToSymbol( String aName, Graphics newAlabelGraphic,
                                int aLabelIx, ILcdGXYContext aGXYContext ) {
    Font font = newAlabelGraphic.getFont();
    // Measuring starts at 15 points, the largest size this method sets.
    newAlabelGraphic.setFont( font.deriveFont( 15f ) );

    FontMetrics metrics = newAlabelGraphic.getFontMetrics();
    Rectangle2D stringbounds = metrics.getStringBounds( aName, newAlabelGraphic );
    try {
      // If the painter reports no bounds, the exception is swallowed and the 15-point font stays.
      aGXYContext.getGXYLayer().getGXYPainter( _object ).boundsSFCT( newAlabelGraphic, aLabelIx, aGXYContext, symbolBounds );

      if ( ( stringbounds.getHeight() ) > ( symbolBounds.getHeight() / 2 ) ) {
        // The size scales in proportion to the height: a symbol 20 high and a label 18 high at 15
        // points give 15 * 10 / 18, about 8.3 points.
        newAlabelGraphic.setFont( font.deriveFont( (float) ( 15 * ( symbolBounds.getHeight() / 2 ) / stringbounds.getHeight() ) ) );
      }

    } catch ( TLcdNoBoundsException e ) {
    }

  }

}
