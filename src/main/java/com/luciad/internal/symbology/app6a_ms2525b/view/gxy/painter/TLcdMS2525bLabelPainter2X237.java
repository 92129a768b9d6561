/*
 * Places the object's additional information as an unrotated label, centred horizontally below the
 * first point of its point list, in view pixels. computeLabelBounds projects that point to the
 * view, sets a 10-point font on the passed graphics and measures the string. labelBoundsSFCT
 * reports those bounds with angle 0, and paintLabelContent draws into them directly.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import java.awt.Point;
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
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

/**
 * Label painter that paints the additional information below the first point of the symbol.
 * See {@link ALcdMilitarySymbolLabelPainter}
 */
class TLcdMS2525bLabelPainter2X237 extends ALcdMilitarySymbolLabelPainter {
  private final Point viewStartPoint = new Point();

  protected TLcdXYZPoint scratchPoint = new TLcdXYZPoint();
  private Rectangle labelBounds = new Rectangle();

  public TLcdMS2525bLabelPainter2X237() {
  }

  /**
   * Returns 0 because the label is never rotated; a null text or an empty point list throws
   * TLcdNoBoundsException once the finally block has run restoreGraphics.
   */
  @Override
  public double labelBoundsSFCT( Graphics g, int aLabelIx, ILcdGXYContext aGXYContext, Rectangle aBounds ) throws TLcdNoBoundsException {
    try {
      prepareGraphics( g );
      ILinSymbologyStyle style = getStyle();
      String labelStr = TLinSymbologyPainterUtility.getAdditionalInformation( _object, style );
      if ( labelStr == null ) {
        throw new TLcdNoBoundsException();
      }

      computeLabelBounds( labelStr, g, aLabelIx, aGXYContext, aBounds );
    } finally {
      restoreGraphics( g );
    }
    return 0.0;
  }

  /**
   * Because prepareGraphics is not called here, the 10-point font set by computeLabelBounds is
   * still on g when drawLabel runs. Missing text or bounds leave nothing painted.
   */
  @Override
  public void paintLabelContent( Graphics g, int aLabelIx, ILcdGXYContext aGXYContext ) {

    try {
      ILinSymbologyStyle style = getStyle();
      String labelStr = TLinSymbologyPainterUtility.getAdditionalInformation( _object, style );

      if ( labelStr == null ) {
        return;
      }

      computeLabelBounds( labelStr, g, aLabelIx, aGXYContext, labelBounds );
      drawLabel( g, labelStr, (int) labelBounds.getX(),
          (int) labelBounds.getY(), (int) labelBounds.getWidth(),
          (int) labelBounds.getHeight() );
    } catch ( TLcdNoBoundsException ignored ) {
    }
  }

  /**
   * Get the fontsize.
   * @return The needed fontsize.
   */
  private float getFontSize() {
    return 10f;
  }

  /**
   * Compute the bounds for the label, centered below the first point of the symbol.
   */
  private void computeLabelBounds( String aLabelStr, Graphics g, int aLabelIx,
                                   ILcdGXYContext aGXYContext, Rectangle aBounds ) throws TLcdNoBoundsException {

    ILcdModelXYWorldTransformation mxywt = aGXYContext.getModelXYWorldTransformation();
    ILcdGXYViewXYWorldTransformation gvxywt = aGXYContext.getGXYViewXYWorldTransformation();

    ILinSymbologyStyle symStyle = getStyle();

    ILcdPointList pl = TLinSymbologyPainterUtility.getPointList( _object ); //pl is already in model space!
    int numpoints = pl.getPointCount();

    // One point is enough, since only the first point is used.
    if ( numpoints < 1 ) {
      throw new TLcdNoBoundsException();
    }

    try {

      int sizeSymbol = symStyle.getSizeSymbol();
      String labelStr = aLabelStr;
      ILcdPoint p0 = pl.getPoint( 0 );

      mxywt.modelPoint2worldSFCT( p0, worldPoint );
      gvxywt.worldPoint2viewAWTPointSFCT( worldPoint, viewStartPoint );

      // The font is set on g itself, not on a copy, so it stays set after this method returns.
      g.setFont( g.getFont().deriveFont( getFontSize() ) );
      FontMetrics f = g.getFontMetrics();
      Rectangle2D rect = f.getStringBounds( labelStr, g );

      // The text is centred on the point, with its top a quarter of the symbol size below it;
      // point (200,100), a 50-pixel-wide label and symbol size 64 give x 175, y 116.
      aBounds.setBounds( ( viewStartPoint.x - (int) rect.getWidth() / 2 ),
          ( viewStartPoint.y + sizeSymbol / 4 ) ,
          (int) rect.getWidth(),
          (int) rect.getHeight() );

    } catch ( TLcdOutOfBoundsException cannotHappen ) {
      throw new TLcdNoBoundsException();
    }

  }

}
