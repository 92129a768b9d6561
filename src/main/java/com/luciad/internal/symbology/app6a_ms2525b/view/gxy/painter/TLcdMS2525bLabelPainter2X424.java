/*
 * Paints the labels for a line symbol in view space: a PL label beside each end point, plus an RFL
 * label and a two-line block of time labels along the segment at each end. labelBoundsSFCT reports
 * only a symbol-sized square around the first point. paintLabelContent projects the first and last
 * segments to view pixels and lays the text out in a translated, rotated copy of the graphics. The
 * text comes from the unique designation, split at its first colon, and from the date/time and
 * effective-time values.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import java.awt.Point;
import com.luciad.internal.symbology.app6a_ms2525b.view.gxy.ILinSymbologyStyle;
import com.luciad.shape.ILcdPoint;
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
 * Paints the RFL and PL labels, together with the date/time labels, at both ends of a line.
 */
class TLcdMS2525bLabelPainter2X424 extends ALcdMilitarySymbolLabelPainter {
  /**
   * Scratch view positions filled by worldPoint2viewAWTPointSFCT; both methods overwrite them, so
   * their values hold only within one call.
   */
  private final Point awtPoint1 = new Point();
  private final Point awtPoint2 = new Point();

  private static final String rflPrefix = "RFL";
  private static final String plPrefix = "PL";

  public TLcdMS2525bLabelPainter2X424() {
  }

  @Override
  public double labelBoundsSFCT( Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext,
                                 Rectangle aRectangleSFCT ) throws TLcdNoBoundsException {

    ILcdModelXYWorldTransformation mwt = aGXYContext.getModelXYWorldTransformation();
    ILcdGXYViewXYWorldTransformation vwt = aGXYContext.getGXYViewXYWorldTransformation();
    int size = getStyle().getSizeSymbol();
    ILcdPointList points = TLinSymbologyPainterUtility.getPointList( _object );
    int pointCount = points.getPointCount();

    try {
      if ( pointCount >= 1 ) {
        ILcdPoint p1 = points.getPoint( 0 );
        mwt.modelPoint2worldSFCT( p1, worldPoint );
        vwt.worldPoint2viewAWTPointSFCT( worldPoint, awtPoint1 );

        // Centers a square of the style's symbol size on the first point: size 20 at view point
        // (100, 50) gives the rectangle (90, 40, 20, 20). With no points, or when the point cannot
        // be transformed, the rectangle is left as passed in.
        aRectangleSFCT.setLocation( awtPoint1.x - ( size / 2 ), awtPoint1.y - ( size / 2 ) );
        aRectangleSFCT.setSize( size, size );
      }
    } catch ( TLcdOutOfBoundsException e ) {

    }

    // The bounds are not rotated, so the returned angle is 0 in every case.
    return 0;
  }

  @Override
  public void paintLabelContent( Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext ) {
    ILinSymbologyStyle style = getStyle();

    ILcdModelXYWorldTransformation mwt = aGXYContext.getModelXYWorldTransformation();
    ILcdGXYViewXYWorldTransformation vwt = aGXYContext.getGXYViewXYWorldTransformation();
    ILcdPointList points = TLinSymbologyPainterUtility.getPointList( _object );
    int pointCount = points.getPointCount();

    // Each end is laid out along a segment, so a single point draws nothing.
    if ( pointCount < 2 ) {
      return;
    }

    try {
      String label = TLinSymbologyPainterUtility.getUniqueDesignation( _object, style );

      // Splits the designation at its first colon. "A:B" gives "RFL A" and "PL B". "A" or "A:"
      // gives "RFL A" and a plain "PL". A leading colon keeps the whole text, so ":B" gives "RFL
      // :B" with "PL B". No designation gives "RFL" and "PL".
      int idx = ( label != null ) ? label.indexOf( ":" ) : -1;
      String plLabel = ( ( ( idx >= 0 ) && ( idx <= label.length() - 2 ) ) ? plPrefix + " " + label.substring( idx + 1 )
                                                                           : plPrefix );
      if ( idx > 0 ) {
        label = rflPrefix + " " + label.substring( 0, idx );
      } else if ( label != null ) {
        label = rflPrefix + " " + label;
      } else {
        label = rflPrefix;
      }
      // Missing times become empty strings, so measuring and drawing always receive non-null text.
      String[] times = {TLinSymbologyPainterUtility.getDateTime( _object, style ), TLinSymbologyPainterUtility.getEffectiveTime( _object, style )};
      if ( times[0] == null ) {
        times[0] = "";
      }
      if ( times[1] == null ) {
        times[1] = "";
      }
      ( (Graphics2D) aGraphics ).setStroke( labelStroke );
      // The font is set to 10 pt before the metrics are read, so every width below is measured at
      // the size that is drawn; the graphics copies made later inherit this font.
      aGraphics.setFont( aGraphics.getFont().deriveFont( 10.0f ) );
      FontMetrics fm = aGraphics.getFontMetrics();

      ILcdPoint p1 = points.getPoint( 0 );
      ILcdPoint p2 = points.getPoint( 1 );
      mwt.modelPoint2worldSFCT( p1, worldPoint );
      vwt.worldPoint2viewAWTPointSFCT( worldPoint, awtPoint1 );
      mwt.modelPoint2worldSFCT( p2, worldPoint );
      vwt.worldPoint2viewAWTPointSFCT( worldPoint, awtPoint2 );

      // Length of the first segment in view pixels, which is the room available for the along-line
      // labels.
      double dx = awtPoint2.x - awtPoint1.x;
      double dy = awtPoint2.y - awtPoint1.y;
      double distance = Math.sqrt( dx * dx + dy * dy );
      double azimuth = TLinSymbologyPainterUtility.normalizedForwardAzimuth2D( p1, p2, aGXYContext );
      Rectangle2D r = fm.getStringBounds( label, aGraphics );
      // Decides how many RFL labels fit on the first segment. It is 2 when twice the width plus a
      // 10-pixel gap fits, 1 when only one label fits, and 0 otherwise. For a 40-pixel label, a
      // 100-pixel segment gives 2, 60 gives 1 and 30 gives 0.
      int rflLabelCount = 2;
      if ( r.getWidth() > distance ) {
        rflLabelCount = 0;
      } else if ( 2 * r.getWidth() + 10 > distance ) {
        rflLabelCount = 1;
      }
      // The time block is sized by the width of the date/time text only.
      r = fm.getStringBounds( times[0], aGraphics );
      int dtLabelCount = 2;
      if ( r.getWidth() > distance ) {
        dtLabelCount = 0;
      } else if ( 2 * r.getWidth() + 10 > distance ) {
        dtLabelCount = 1;
      }
      // The translation and rotation go on a copy, so the caller's graphics keep their transform;
      // the copy is disposed once the first end is drawn.
      Graphics2D aGraphicsCopy = (Graphics2D) aGraphics.create();
      aGraphicsCopy.translate( awtPoint1.x, awtPoint1.y );
      aGraphicsCopy.rotate( azimuth );

      // For azimuths beyond a quarter turn either way, the frame gets a further half turn so the
      // text is not upside down. Positive x then points away from the segment, so every x offset
      // below is mirrored.
      if ( ( azimuth > ( Math.PI / 2 ) ) || ( azimuth < ( -Math.PI / 2 ) ) ) {
        aGraphicsCopy.rotate( Math.PI );
        r = fm.getStringBounds( plLabel, aGraphics );
        // PL starts 2 pixels outside the end point and is vertically centered on the line.
        drawLabel( aGraphicsCopy, plLabel, 2, -(int) r.getHeight() / 2, (int) r.getWidth(), (int) r.getHeight() );
        r = fm.getStringBounds( label, aGraphics );
        if ( rflLabelCount > 0 ) {
          if ( rflLabelCount == 1 ) {
            // With room for only one RFL label, it is centered on the segment and drawn at this
            // end only.
            drawLabel( aGraphicsCopy, label, -2 - (int) ( r.getWidth() + ( distance - r.getWidth() ) / 2.0 ), -(int) r.getHeight() - 2, (int) r.getWidth(), (int) r.getHeight() );
          } else if ( rflLabelCount == 2 ) {
            drawLabel( aGraphicsCopy, label, -2 - (int) r.getWidth(), -(int) r.getHeight() - 2, (int) r.getWidth(), (int) r.getHeight() );
          }
        }
        // Time labels start 2 pixels below the line; the RFL label ends 2 pixels above it.
        r = fm.getStringBounds( times[0], aGraphics );
        if ( dtLabelCount > 0 ) {
          if ( dtLabelCount == 1 ) {
            drawLabelsAutoSize( aGraphicsCopy, times, -2 - (int) r.getWidth() - (int) ( distance - r.getWidth() ) / 2, 2, false );
          } else if ( dtLabelCount == 2 ) {
            drawLabelsAutoSize( aGraphicsCopy, times, -2 - (int) r.getWidth(), 2, false );
          }
        }
      } else {
        r = fm.getStringBounds( plLabel, aGraphics );
        // In the unflipped case, PL ends 2 pixels before the start point, and the RFL and time
        // labels start 2 pixels along the line.
        drawLabel( aGraphicsCopy, plLabel, -(int) r.getWidth() - 2, -(int) r.getHeight() / 2, (int) r.getWidth(), (int) r.getHeight() );
        r = fm.getStringBounds( label, aGraphics );
        if ( rflLabelCount > 0 ) {
          if ( rflLabelCount == 1 ) {
            drawLabel( aGraphicsCopy, label, 2 + (int) ( distance - r.getWidth() ) / 2, -(int) ( r.getHeight() ) - 2, (int) r.getWidth(), (int) r.getHeight() );
          } else if ( rflLabelCount == 2 ) {
            drawLabel( aGraphicsCopy, label, 2, -(int) ( r.getHeight() ) - 2, (int) r.getWidth(), (int) r.getHeight() );
          }
        }
        r = fm.getStringBounds( times[0], aGraphics );
        if ( dtLabelCount > 0 ) {
          if ( dtLabelCount == 1 ) {
            drawLabelsAutoSize( aGraphicsCopy, times, 2 + (int) ( distance - r.getWidth() ) / 2, 2, false );
          }
          if ( dtLabelCount == 2 ) {
            drawLabelsAutoSize( aGraphicsCopy, times, 2, 2, false );
          }
        }
      }
      aGraphicsCopy.dispose();

      // The far end uses the last segment, measured from the last point toward the one before it,
      // so the along-line labels again run inward from the end.
      p1 = points.getPoint( pointCount - 1 );
      p2 = points.getPoint( pointCount - 2 );
      mwt.modelPoint2worldSFCT( p1, worldPoint );
      vwt.worldPoint2viewAWTPointSFCT( worldPoint, awtPoint1 );
      mwt.modelPoint2worldSFCT( p2, worldPoint );
      vwt.worldPoint2viewAWTPointSFCT( worldPoint, awtPoint2 );
      azimuth = TLinSymbologyPainterUtility.normalizedForwardAzimuth2D( p1, p2, aGXYContext );
      aGraphicsCopy = (Graphics2D) aGraphics.create();
      aGraphicsCopy.translate( awtPoint1.x, awtPoint1.y );
      aGraphicsCopy.rotate( azimuth );
      r = fm.getStringBounds( plLabel, aGraphics );
      if ( ( azimuth > ( Math.PI / 2 ) ) || ( azimuth < ( -Math.PI / 2 ) ) ) {
        aGraphicsCopy.rotate( Math.PI );
        drawLabel( aGraphicsCopy, plLabel, 2, -(int) r.getHeight() / 2, (int) r.getWidth(), (int) r.getHeight() );
        r = fm.getStringBounds( label, aGraphics );
        // A second RFL label and time block appear only when the first segment had room for two.
        // The counts come from the first segment's length, not from this segment's.
        if ( rflLabelCount == 2 ) {
          drawLabel( aGraphicsCopy, label, -2 - (int) r.getWidth(), -(int) ( r.getHeight() ) - 2, (int) r.getWidth(), (int) r.getHeight() );
        }
        r = fm.getStringBounds( times[0], aGraphics );
        if ( dtLabelCount == 2 ) {
          drawLabelsAutoSize( aGraphicsCopy, times, -2 - (int) r.getWidth(), 2, false );
        }
      } else {
        drawLabel( aGraphicsCopy, plLabel, -(int) r.getWidth() - 2, -(int) r.getHeight() / 2, (int) r.getWidth(), (int) r.getHeight() );
        r = fm.getStringBounds( label, aGraphics );
        if ( rflLabelCount == 2 ) {
          drawLabel( aGraphicsCopy, label, 2, -(int) ( r.getHeight() ) - 2, (int) r.getWidth(), (int) r.getHeight() );
        }
        if ( dtLabelCount == 2 ) {
          drawLabelsAutoSize( aGraphicsCopy, times, 2, 2, false );
        }
      }
      aGraphicsCopy.dispose();
    } catch ( TLcdOutOfBoundsException e ) {

    }
  }


}
