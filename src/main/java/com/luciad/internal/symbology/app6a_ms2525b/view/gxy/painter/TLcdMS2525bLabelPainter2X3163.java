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
 * <p>Label painter for an MS2525b symbol. The displayed label shows the date/time group and the
 * effective time, placed along the axis formed by the second and third point.</p>
 */
class TLcdMS2525bLabelPainter2X3163 extends ALcdMilitarySymbolLabelPainter {
  private final Point endViewPoint = new Point();
  private final Point rotationPoint = new Point();
  private final Point startViewPoint = new Point();

  protected TLcdXYZPoint anchorPoint = new TLcdXYZPoint();
  protected Rectangle labelBounds = new Rectangle();

  public TLcdMS2525bLabelPainter2X3163() {
  }

  @Override
  public double labelBoundsSFCT( Graphics g, int aLabelIndex, ILcdGXYContext aGXYContext, Rectangle aRect ) throws TLcdNoBoundsException {
    double rotationAngle = 0.0;
    try {
      prepareGraphics( g );
      ILinSymbologyStyle style = getStyle();
      String label = getLabelText( style );
      if ( label == null ) {
        // Without a date/time or an effective time there is nothing to bound, so no bounds exist.
        throw new TLcdNoBoundsException();
      }
      rotationAngle = computeLabelRotation( label, g, aLabelIndex, aGXYContext, rotationPoint, labelBounds );
      // The top-left corner of the bounds is rotated around the rotation point so that aRect
      // starts at the rotated label origin; the width and height stay unrotated.
      TLinSymbologyPainterUtility.rotatedPointSFCT( rotationPoint.x + (int) labelBounds.getX(),
                                                    rotationPoint.y + (int) labelBounds.getY(),
                                                    rotationPoint.x, rotationPoint.y,
                                                    rotationAngle, rotationPoint );
      aRect.setLocation( (int) rotationPoint.getX(), (int) rotationPoint.getY() );
      aRect.setSize( (int) labelBounds.getWidth(), (int) labelBounds.getHeight() );
    } finally {
      // This runs even when no bounds are found, so the graphics state is always restored after
      // prepareGraphics.
      restoreGraphics( g );
    }
    return rotationAngle;
  }

  @Override
  public void paintLabelContent( Graphics g, int aLabelIndex, ILcdGXYContext aGXYContext ) {
    try {
      ILinSymbologyStyle style = getStyle();
      String label = getLabelText( style );
      if ( label == null ) {
        return;
      }
      double rotationAngle = computeLabelRotation( label, g, aLabelIndex, aGXYContext, rotationPoint, labelBounds );

      ( (Graphics2D) g ).setStroke( labelStroke );
      // A copy is used so the translation and rotation do not leak into the caller's graphics.
      Graphics gg = g.create();
      gg.setFont( g.getFont().deriveFont( getFontSize() ) );

      gg.translate( (int) rotationPoint.getX(), (int) rotationPoint.getY() );
      ( (Graphics2D) gg ).rotate( rotationAngle );
      drawLabel( gg, label,
                 (int) labelBounds.getX(), (int) labelBounds.getY(),
                 (int) labelBounds.getWidth(), (int) labelBounds.getHeight() );
    }
    catch ( TLcdNoBoundsException e ) {
      //ignore
    }
  }

  /**
   * Computes the rotation angle for the label plus the bounds of the label. The coordinate system
   * is centered around the view location of the second point.
   * The label is a centered text with the start/stop datetime, positioned along the axis between
   * the second and third point. If the axis points to the left, the text is flipped and placed on the
   * other side of the axis.
   * @param aLabel the label to position
   * @param aGraphics the graphics used to fetch the fontmetrics
   * @param aLabelIndex the label index
   * @param aGXYContext the gxycontext
   * @param aRotPointSFCT the rotation point in view coordinates
   * @param aRectSFCT the bounds of the label, relative to the rotation point.
   * @return the rotation angle in radians.
   * @throws TLcdNoBoundsException if there is no bounds.
   */
  private double computeLabelRotation( String aLabel, Graphics aGraphics, int aLabelIndex, ILcdGXYContext aGXYContext,
                                       Point aRotPointSFCT, Rectangle aRectSFCT ) throws TLcdNoBoundsException {
    // Compute the slope of the axis formed by the second point of the
    // symbol (p1) and the third point of the symbol (p2).
    ILcdModelXYWorldTransformation modelXYWorldTransformation = aGXYContext.getModelXYWorldTransformation();
    ILcdGXYViewXYWorldTransformation gxyViewXYWorldTransformation = aGXYContext.getGXYViewXYWorldTransformation();
    ILcdPointList points = TLinSymbologyPainterUtility.getPointList( _object );
    int pointCount = points.getPointCount();
    double rotationAngle = 0;
    // Points 1 and 2 define the axis, so fewer than three points means there is no placement.
    if ( pointCount >= 3 && aLabel != null ) {
      try {
        ( (Graphics2D) aGraphics ).setStroke( labelStroke );
        ILcdPoint p1 = points.getPoint( 1 );
        ILcdPoint p2 = points.getPoint( 2 );
        modelXYWorldTransformation.modelPoint2worldSFCT( p1, worldPoint );
        gxyViewXYWorldTransformation.worldPoint2viewAWTPointSFCT( worldPoint, startViewPoint );
        modelXYWorldTransformation.modelPoint2worldSFCT( p2, worldPoint );
        gxyViewXYWorldTransformation.worldPoint2viewAWTPointSFCT( worldPoint, endViewPoint );
        double dx = endViewPoint.x - startViewPoint.x;
        double dy = endViewPoint.y - startViewPoint.y;

        // A vertical axis gives slope 0 here, and the case is settled below from the sign of dy.
        double slope = dx == 0.0 ? 0.0 : dy / dx;
        double angle = Math.atan( slope );
        int length = (int) Math.sqrt( dx * dx + dy * dy );

        // atan only returns values in (-PI/2, PI/2), so the quadrant is recovered from the sign of
        // dy. For example, dx=-1, dy=-1 gives atan(1)=PI/4, which becomes -3PI/4.
        if ( angle > 0.0 && dy < 0 ) {
          angle = angle - Math.PI;
        } else if ( angle < 0.0 && dy > 0 ) {
          angle = angle + Math.PI;
        } else if ( slope == 0.0 ) {
          if ( dx == 0.0 ) {
            if ( dy > 0 ) {
              angle = Math.PI / 2;
            } else if ( dy < 0 ) {
              angle = -Math.PI / 2;
            }
          } else if ( dx < 0 )
          {
            angle = Math.PI;
          }
        }

        Graphics gg = aGraphics.create();
        gg.translate( startViewPoint.x, startViewPoint.y );
        aRotPointSFCT.move( startViewPoint.x, startViewPoint.y );
        ( (Graphics2D) gg ).rotate( angle );
        rotationAngle = angle;
        // Axes pointing left are turned a further 180 degrees so the text is never upside down;
        // the label then sits at negative x and above the axis, hence the negated offsets.
        if ( ( angle > Math.PI / 2 ) || ( angle < -Math.PI / 2 ) ) {
          ( (Graphics2D) gg ).rotate( Math.PI );
          rotationAngle = rotationAngle + Math.PI;
          gg.setFont( aGraphics.getFont().deriveFont( getFontSize() ) );

          FontMetrics fm = gg.getFontMetrics();
          Rectangle2D stringBounds = fm.getStringBounds( aLabel, gg );

          // With the text flipped, the label is centred on the midpoint at -length/2 and lifted 21
          // pixels plus its height to stay on the same visual side.
          aRectSFCT.setBounds( ( -length - (int) stringBounds.getWidth() ) / 2, -21 - (int) stringBounds.getHeight(),
                               (int) stringBounds.getWidth(), (int) stringBounds.getHeight() );
        } else {
          gg.setFont( aGraphics.getFont().deriveFont( getFontSize() ) );
          FontMetrics fm = gg.getFontMetrics();
          Rectangle2D stringBounds = fm.getStringBounds( aLabel, gg );

          // Centred on the midpoint of the axis (length/2) and 21 pixels from the line.
          aRectSFCT.setBounds( ( length - (int) stringBounds.getWidth() ) / 2, 21,
                               (int) stringBounds.getWidth(), (int) stringBounds.getHeight() );
        }

        // The graphics copy was only needed for the font metrics; the caller applies the rotation
        // itself using the returned angle.
        gg.dispose();

      }
      catch ( TLcdOutOfBoundsException e ) {
        throw new TLcdNoBoundsException();
      }
    } else {
      throw new TLcdNoBoundsException();
    }
    return rotationAngle;
  }

  private String getLabelText( ILinSymbologyStyle aStyle ) {
    String dateFrom = TLinSymbologyPainterUtility.getDateTime( _object, aStyle );
    String dateTo = TLinSymbologyPainterUtility.getEffectiveTime( _object, aStyle );

    if ( dateFrom == null && dateTo == null ) {
      return null;
    }

    // A missing end shows as "start - " and a missing start as " - end", so the separator is
    // always present.
    if ( dateFrom == null ) {
      dateFrom = "";
    }

    if ( dateTo == null ) {
      dateTo = "";
    }

    return dateFrom + " - " + dateTo;
  }

  private float getFontSize() {
    // Label must have a fixed size, and not scaling with the symbol size.
    return 10;
  }

}
