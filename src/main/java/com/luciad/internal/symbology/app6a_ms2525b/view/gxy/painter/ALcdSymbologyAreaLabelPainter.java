/*
 * Computes the screen bounds of, and paints, the text labels of closed-area symbols, such as
 * polygons. Both labelBoundsSFCT and paintLabelContent follow the same steps: they prepare the
 * graphics, skip shapes with fewer than three points, and may fix the font at 10 points. They then
 * call placeLabel to write the anchor into the shared viewPoint buffer and lay out the subclass's
 * getLabels text there. Position 8 moves that box to centre on the anchor, and the graphics are
 * restored.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.internal.symbology.app6a_ms2525b.view.gxy.ILinSymbologyStyle;
import com.luciad.shape.ILcdPointList;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.view.gxy.ILcdGXYContext;

import java.awt.Graphics;
import java.awt.Rectangle;

/**
 * Draws the labels of a drawable that has a closed area, like a polygon, area
 * or circlearc. Drawables with fewer than three points get no label.
 */
abstract class ALcdSymbologyAreaLabelPainter
    extends ALcdMS2525bPointListLabelPainter {

  @Override
  public double labelBoundsSFCT(Graphics aGraphics, int aLabelMode, ILcdGXYContext aGXYContext, Rectangle aRectangleSFCT) throws TLcdNoBoundsException {
    // Sets the label font before measuring, so the laid-out size matches painting. When n < 3,
    // aRectangleSFCT is left untouched.
    prepareGraphics(aGraphics);

    ILcdPointList points = TLinSymbologyPainterUtility.getPointList(_object);
    ILinSymbologyStyle style = getStyle();
    int n = points.getPointCount();
    if (n >= 3) {
      if (style.isLabelFontScalingEnabled()) {
        // deriveFont(float) keeps the style font's family and style but forces size 10.
        aGraphics.setFont(aGraphics.getFont().deriveFont(10f));
      }

      // placeLabel fills the inherited viewPoint buffer, which placeLabels reads next, so this
      // call must come first.
      placeLabel(aGraphics, aLabelMode, aGXYContext, viewPoint, aGXYContext.getGXYLayer().getGXYPainter(_object));
      String[] labels = getLabels(style);

      placeLabels(aGraphics, labels, viewPoint.x, viewPoint.y, aRectangleSFCT);

      // Label position 8: center the label on the computed point.
      if (getStyle().getLabelPosition() == 8) {
        // For example, anchor (100, 50) and a 40 x 20 box give location (80, 40).
        int labelPositionX = viewPoint.x - (int) (aRectangleSFCT.getWidth() / 2);
        int labelPositionY = viewPoint.y - (int) (aRectangleSFCT.getHeight() / 2);
        aRectangleSFCT.setLocation(labelPositionX, labelPositionY);
      }
    }
    restoreGraphics(aGraphics);
    return 0;
  }

  @Override
  public void paintLabelContent(final Graphics aGraphics, final int aLabelMode, final ILcdGXYContext aGXYContext) {
    prepareGraphics(aGraphics);
    ILinSymbologyStyle style = getStyle();
    ILcdPointList points = TLinSymbologyPainterUtility.getPointList(_object);
    int pointCount = points.getPointCount();

    // Restores here too, so the caller's font, colour and stroke are not left changed by the early
    // return.
    if (pointCount < 3) {
      restoreGraphics(aGraphics);
      return;
    }
    try {
      if (style.isLabelFontScalingEnabled()) {
        aGraphics.setFont(aGraphics.getFont().deriveFont(10f));
      }

      placeLabel(aGraphics, aLabelMode, aGXYContext, viewPoint, aGXYContext.getGXYLayer().getGXYPainter(_object));
      String[] labels = getLabels(style);
      Rectangle labelRectangle = new Rectangle();

      placeLabels(aGraphics, labels, viewPoint.x, viewPoint.y, labelRectangle);

      // Label position 8: center the label on the computed point.
      if (getStyle().getLabelPosition() == 8) {
        int labelPositionX = viewPoint.x - (int) (labelRectangle.getWidth() / 2);
        int labelPositionY = viewPoint.y - (int) (labelRectangle.getHeight() / 2);
        labelRectangle.setLocation(labelPositionX, labelPositionY);
      }

      // Measures the text again and pads the box by frame and halo.
      drawLabelsAutoSize(aGraphics, labels, (int) labelRectangle.getX(), (int) labelRectangle.getY(), isLabelCentered());
    } catch (TLcdNoBoundsException e) {
      // Ignore
    }
    restoreGraphics(aGraphics);
  }

  /**
   * Returning false draws left-aligned lines.
   */
  protected boolean isLabelCentered() {
    return false;
  }

  protected abstract String[] getLabels(ILinSymbologyStyle aStyle);
}
