/*
 * Places label lines centered on the view position of the first shape point, shifted by the style
 * offsets, and records their text, id, position and bounds in a LabelInfo instead of drawing them.
 * Subclasses supply the lines and the id, and the font may scale with the symbol size.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.internal.symbology.app6a_ms2525b.view.gxy.ILinSymbologyStyle;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.util.TLcdOutOfBoundsException;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

abstract class AbstractLabelPainter extends LabelPainterBase {

  @Override
  protected Font getLabelFont(Graphics gIn) {
    ILinSymbologyStyle style = getStyle();
    if (style.isLabelFontScalingEnabled()) {
      // Scaling gives 10 points per 64 units of symbol size, so a size of 96 yields 15 points.
      return LabelUtil.getFont(gIn).deriveFont(10f * style.getSizeSymbol() / 64);
    } else {
      return super.getLabelFont(gIn);
    }
  }

  @Override
  public void paint(Object aContext, Graphics gOut, LabelInfo aLabelsOut) {
    ILcdPointList points = TLinSymbologyPainterUtility.getPointList(gp);
    // An empty point list records nothing, and only the first point anchors the label.
    if (points.getPointCount() < 1) return;
    ILinSymbologyStyle style = getStyle();
    ILcdPoint point = points.getPoint(0);
    try {
      Point awtPoint = LabelUtil.toAwtPoint(aContext, point, focusPointXYZ, this.awtPoint, labelPoint);
      int x = awtPoint.x + style.getOffsetX();
      int y = awtPoint.y + style.getOffsetY();
      String[] labels = getLabels();
      String labelsID = getLabelsID();
      Rectangle bounds = new Rectangle();
      LabelUtil.layoutLabels(gOut, labels, x, y, bounds);
      // layoutLabels puts the rectangle's corner at (x, y); subtracting half the size centers it
      // there, so x 100 and width 40 give a left edge of 80.
      bounds.setLocation((int) (bounds.getX() - bounds.getWidth() / 2), (int) (bounds.getY() - bounds.getHeight() / 2));
      TLcdXYZPoint labelPosition = new TLcdXYZPoint(bounds.getX(), bounds.getY(), 0);
      TLcdXYBounds labelBounds = new TLcdXYBounds(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight());
      aLabelsOut.add(labelsID, labels, labelPosition, labelBounds);
    } catch (TLcdOutOfBoundsException aOOBException) {
      // A point that cannot be transformed is logged when a logger exists, and its label is
      // skipped.
      if (fLogger != null && fLogger.isErrorEnabled()) {
        fLogger.error(aOOBException.getMessage(), aOOBException);
      }
    }
  }

  protected abstract String[] getLabels();

  protected abstract String getLabelsID();
}
