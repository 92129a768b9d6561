/*
 * Places the object's unique designation along the first segment of its point list, in view
 * pixels, turned to follow that segment. computeLabelRotation projects the first two points to the
 * view and works out the on-screen angle, adding half a turn for leftward segments so the text
 * stays upright. It also fills an anchor (the segment start) and a rectangle offset from that
 * anchor in the rotated frame. labelBoundsSFCT turns these into view bounds, and paintLabelContent
 * draws through a child graphics that is translated and rotated to the anchor. Both methods
 * recompute the anchor and rectangle into the shared anchorPoint and labelBounds fields.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.internal.symbology.app6a_ms2525b.view.gxy.ILinSymbologyStyle;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYViewXYWorldTransformation;

import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

/**
 * Label painter that paints the unique designation along the first segment of the symbol.<p>
 * See {@link ALcdMilitarySymbolLabelPainter}
 */
class TLcdMS2525bLabelPainter2X233 extends ALcdMilitarySymbolLabelPainter {
  /**
   * Holds the segment start after computeLabelRotation, but labelBoundsSFCT then overwrites it
   * with the rotated label corner, so it is only valid right after the call that filled it.
   */
  private final Point anchorPoint = new Point();
  private final Point viewEndPoint = new Point();
  private final Point viewStartPoint = new Point();

  protected TLcdXYZPoint scratchPoint = new TLcdXYZPoint();
  protected Rectangle labelBounds = new Rectangle();

  public TLcdMS2525bLabelPainter2X233() {
  }

  /**
   * Fills aBounds with the label's offset corner rotated about the segment start, plus its
   * unrotated size, and returns the angle in radians. A null designation or fewer than two points
   * throws TLcdNoBoundsException, after the finally block has run restoreGraphics.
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
      // The location is where the rectangle's offset corner lands on screen; with angle 0, anchor
      // (100,50) and offset (55,-18), it is (155,32).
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
      // This must stay 12 points as in computeLabelRotation, or the drawn text would not match the
      // measured rectangle.
      labelGraphics.setFont( g.getFont().deriveFont( getFontSize() ) );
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

      // A vertical segment gets slope 0 here to avoid dividing by zero; the m == 0 branch below
      // then picks its real angle.
      double m = ( dx == 0.0 ) ? 0.0 : dy / dx;
      double angle = Math.atan( m ); // angle is between -0.5PI and 0.5PI

      int linelength = (int) Math.sqrt( dx * dx + dy * dy );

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
        newAlabelGraphic.setFont( g.getFont().deriveFont( getFontSize() ) );

        FontMetrics mets = newAlabelGraphic.getFontMetrics();
        Rectangle2D stringbounds = mets.getStringBounds( aLabelStr, newAlabelGraphic );

        // The label centre sits three quarters of the way along the segment, measured backward on
        // the flipped x axis, with a 3h/4 gap on the positive y side; a 100-pixel segment and a
        // 40-by-12 label give (-95, 9).
        aBounds.setBounds( ( -((int) stringbounds.getWidth() / 2) - 3 * linelength / 4 ),
            3 * (int) stringbounds.getHeight() / 4,
            (int) stringbounds.getWidth(),
            (int) stringbounds.getHeight() );

      } else {

        newAlabelGraphic.setFont( g.getFont().deriveFont( getFontSize() ) );

        FontMetrics mets = newAlabelGraphic.getFontMetrics();
        Rectangle2D stringbounds = mets.getStringBounds( aLabelStr, newAlabelGraphic );

        // The label centre sits three quarters of the way along the segment, with its bottom half
        // a label height off the line on the negative y side; a 100-pixel segment and a 40-by-12
        // label give (55, -18).
        aBounds.setBounds( ( 3 * linelength / 4 - (int) stringbounds.getWidth() / 2 ),
            ( -3 * (int) stringbounds.getHeight() / 2 ),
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
   * Get the fontsize.
   * @return The needed fontsize.
   */
  private float getFontSize() {
    return 12f;
  }

}
