package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.internal.symbology.app6a_ms2525b.view.gxy.ILinSymbologyStyle;
import com.luciad.shape.ILcdPointList;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.view.gxy.ILcdGXYContext;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;

/**
 * A custom label painter for rectangle symbols that shows the unique designation.
 */
class TLcdMS2525bRectangleCenterTLabelPainter extends ALcdMS2525bRectangleLabelPainter {
  /**
   * No fixed label text is used here. Only the unique designation is shown.
   */
  public TLcdMS2525bRectangleCenterTLabelPainter() {
    super( null );
  }

  /**
   * Fills rectangleSFCT with the bounds of the label drawn at position 0. The rotation returned is
   * always 0.
   */
  @Override
  public double labelBoundsSFCT(Graphics g, int mode, ILcdGXYContext aGXYContext,
 Rectangle rectangleSFCT) throws TLcdNoBoundsException {
    // Get the style of this painter
    ILinSymbologyStyle style = getStyle();

    // Get the path
    ILcdPointList path = TLinSymbologyPainterUtility.getPointList(_object);

    // Get the width of the symbol
    double width = TLinSymbologyPainterUtility.getWidth(_object);

    // Only a rectangle given by exactly 2 points gets a label. Any other point count leaves
    // rectangleSFCT untouched.
    int n = path.getPointCount();
    if (n !=2) {
      return 0;
    }

    try {
      // Compute the label bounds
      ((Graphics2D)g).setStroke(labelStroke);
      drawRotatedLabels(g,
                        aGXYContext,
                        getNameTexts(style),
                        path,
                        width,
                        0,
                        rectangleSFCT);
    } catch (Exception rie) {
    }
    return 0.0;
  }

  /**
   * Paints the same text and position that labelBoundsSFCT measures, so the two must stay in step.
   */
  @Override
  public void paintLabelContent(Graphics g, int mode, ILcdGXYContext aGXYContext) {

    // Get the style of this painter
    ILinSymbologyStyle style = getStyle();

    // Get the list of points
    ILcdPointList path = TLinSymbologyPainterUtility.getPointList(_object);
  
    // Get the width of the symbol
    double width = TLinSymbologyPainterUtility.getWidth(_object);

    int n = path.getPointCount();
    if (n !=2) {
        return;
    }

    try {
      // Paint the labels
      ((Graphics2D)g).setStroke(labelStroke);
      drawAlignedLabels(g,
                        aGXYContext,
                        getNameTexts(style),
                        path,
                        width,
                        0,
                        0);
    } catch (Exception rie) {
    }

  }

  /**
   * The texts for the name label.
   */
  private String[] getNameTexts(ILinSymbologyStyle aStyle ) {
    String name = TLinSymbologyPainterUtility.getUniqueDesignation( _object, aStyle );

    // A missing designation becomes an empty line, not a null one.
    return new String[]{ name != null ? name : "" };
  }
}
