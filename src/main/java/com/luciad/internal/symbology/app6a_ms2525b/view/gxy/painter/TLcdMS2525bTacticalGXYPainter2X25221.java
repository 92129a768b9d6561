/*
 * Draws one segment of a line symbol in a frame where the segment runs along the x axis from the
 * origin to aLength, and picks a look by its pixel length. Short segments get a bare line,
 * optionally with a start tick. Long ones get a crossed-triangle frame at the midpoint and, for
 * hostile objects, an "ENY" label beside it. The line is then clipped so it does not run through
 * the frame or the label. The boxes cut from the clip come from transformShape, which moves each
 * one to the same midpoint that drawFrame and drawLabel paint at.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.internal.symbology.app6a_ms2525b.view.common.MilitarySymbolUtil;
import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.ILcdGXYViewXYWorldTransformation;

import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;

/**
 * Painter for symbols: MS2525B, Category: 2.X.2.5.2.2.1
 */
class TLcdMS2525bTacticalGXYPainter2X25221 extends ALcdMS2525bGXYLineIPainter
{
  /**
   * With POLYGON_Y the vertices are (-10,-10), (10,10), (10,-10), (-10,10); the edges cross at the
   * origin, so the outline is two triangles meeting at their tips inside a 20 by 20 box.
   */
  private static final int[] POLYGON_X = new int[]{-10, 10, 10, -10};
  private static final int[] POLYGON_Y = new int[]{-10, 10, -10, 10};

  public TLcdMS2525bTacticalGXYPainter2X25221()
  {
    super( 20 );
  }

  @Override
  public void drawSegment( Graphics aGraphics, int aLength, ILcdGXYContext aGXYContext, boolean aFirstSegment,
                           boolean aIsRotationInversed, double aAngle,
                           ILcdModelXYWorldTransformation modelXYWorldTransformation,
                           ILcdGXYViewXYWorldTransformation gxyViewXYWorldTransformation ) throws TLcdOutOfBoundsException
  {
    // Under 5 pixels only the line fits; from 5 to 44 the line gets a start tick whatever
    // aFirstSegment is; 45 and up get the full symbol.
    if ( aLength < 5 ) {
      // draw line too small for any symbol
      aGraphics.drawLine( 0, 0, aLength, 0 );
    }
    else if ( aLength < 45 ) {
      // draw line and Tick when the segment is too small
      aGraphics.drawLine( 0, 0, aLength, 0 );
      drawTick( aGraphics, 0, 0 );
    }
    else {
      ( (Graphics2D) aGraphics ).setStroke( getStroke() );
      // draw symbol in the middle of the segment
      Polygon p = new Polygon( POLYGON_X, POLYGON_Y, POLYGON_X.length );
      // The stroke was set on aGraphics itself, not a copy, so it carries into drawFrame's copy,
      // the clipped line, the tick and the caller's later drawing.
      drawFrame( aGraphics, aLength, p );
      // Only the frame's bounding box, moved to the midpoint, is cut out of the line.
      Shape symbolBounds = transformShape( aLength, p );
      Shape hostileLabelBounds = null;
      if ( MilitarySymbolUtil.isHostile( getObject() ) ) {
        // draw the label and calculate the area where it is drawn
        aGraphics.setFont( aGraphics.getFont().deriveFont( 12.0f ) );
        // The 12-point font was also set on aGraphics itself, so these metrics and drawLabel's
        // copy both use it.
        FontMetrics fm = aGraphics.getFontMetrics();
        Rectangle2D stringBounds = fm.getStringBounds( "ENY", aGraphics );
        drawLabel( aGraphics, aIsRotationInversed, aLength, stringBounds );
        Rectangle2D translatedStringBounds = translateStringBounds( stringBounds, aIsRotationInversed );
        hostileLabelBounds = transformShape( aLength, translatedStringBounds );
      }
      // draw the line outside the symbol and the label
      drawClipped( aGraphics, aGXYContext, aLength, symbolBounds, hostileLabelBounds );

      if ( aFirstSegment ) {
        // draw the start tick on the first Segment
        drawTick( aGraphics, 0, 0 );
      }
    }
  }

  private Rectangle2D translateStringBounds( Rectangle2D aStringBounds,
                                             boolean aIsRotationInversed )
  {
    double x = aStringBounds.getX();
    double y = aStringBounds.getY();
    double w = aStringBounds.getWidth();
    double h = aStringBounds.getHeight();
    // The offsets mirror the non-inverted drawString in drawLabel: the text begins 14 + w left of
    // the midpoint, its baseline a quarter height lower, and the box grows 1 pixel on each side.
    // Example: x 0, y -12, w 30, h 16 gives (-45, -9, 32, 18).
    double translate_y = aStringBounds.getHeight() / 4;
    return new Rectangle2D.Double(
        x - 14 - w - 1,
        y + translate_y - 1,
        w + 2,
        h + 2
    );
  }

  private void drawLabel( Graphics aGraphics, boolean aIsRotationInversed,
                          int aLength,
                          Rectangle2D aStringBounds )
  {
    Graphics2D graphics2D = (Graphics2D) aGraphics.create();
    try {
      // aLength / 2 is integer division; drawFrame and transformShape use the same value, so
      // label, frame and cut-outs stay aligned.
      graphics2D.translate( aLength / 2, 0 );
      int w = (int) aStringBounds.getWidth();
      int y_shift = (int) aStringBounds.getHeight() / 4;
      // A half turn maps x from 14 to 14 + w onto -14 - w to -14, the same stretch left of the
      // midpoint as the other branch, with the text running the opposite way.
      if ( aIsRotationInversed ) {
        graphics2D.rotate( Math.PI );
        graphics2D.drawString( "ENY", 14, y_shift );
      }
      else {
        graphics2D.drawString( "ENY", -14 - w, y_shift );
      }
    }
    finally {
      graphics2D.dispose();
    }
  }

  private void drawFrame( Graphics aGraphics, int aLength, Polygon p )
  {
    // The translation is applied to a copy that is disposed, so the caller's graphics keep their
    // transform.
    Graphics2D graphics2D = (Graphics2D) aGraphics.create();
    try {
      graphics2D.translate( aLength / 2, 0 );
      graphics2D.draw( p );
    }
    finally {
      graphics2D.dispose();
    }
  }

  private Shape transformShape( int aLength, Shape aShape )
  {
    // Only the bounding box is used, so the cut-out is a rectangle, not the shape's outline.
    Rectangle2D shapeBounds = aShape.getBounds2D();
    AffineTransform symbolTransform = new AffineTransform();
    symbolTransform.translate( aLength / 2, 0 );
    GeneralPath transformedBounds = new GeneralPath( shapeBounds );
    return symbolTransform.createTransformedShape( transformedBounds );
  }

  private void drawTick( Graphics aGraphics, int aX, int aY )
  {
    // Two 5-pixel diagonal strokes from (aX, aY) form a V opening toward positive x.
    aGraphics.drawLine( aX, aY, aX + 5, aY - 5 );
    aGraphics.drawLine( aX, aY, aX + 5, aY + 5 );
  }

  private void drawClipped( Graphics aGraphics, ILcdGXYContext aGXYContext,
                            int aLength,
                            Shape aSymbolBounds,
                            Shape aHostileLabelBounds )
  {
    ILcdGXYView view = aGXYContext.getGXYView();
    // The clip square reaches one largest view dimension past the origin on the negative side and
    // twice that on the positive side; an 800 by 600 view gives -800 to 1600 on both axes.
    int max_viewport_size = Math.max( view.getWidth(), view.getHeight() );
    Area lineContainer = new Area( new Rectangle2D.Double(
        -max_viewport_size,
        -max_viewport_size,
        max_viewport_size * 3,
        max_viewport_size * 3
    ) );
    if ( aSymbolBounds != null ) {
      lineContainer.subtract( new Area( aSymbolBounds ) );
    }
    if ( aHostileLabelBounds != null ) {
      lineContainer.subtract( new Area( aHostileLabelBounds ) );
    }

    // Clipping a copy leaves the caller's clip unchanged.
    Graphics2D g2d = (Graphics2D) aGraphics.create();
    try {
      g2d.setClip( lineContainer );
      g2d.drawLine( 0, 0, aLength, 0 );
    }
    finally {
      g2d.dispose();
    }
  }

}
