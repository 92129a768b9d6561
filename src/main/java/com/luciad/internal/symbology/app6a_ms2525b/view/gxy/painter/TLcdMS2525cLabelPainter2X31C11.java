/*
 * Adds an altitude/depth label for a point-list symbol: the nested painter reads the
 * altitude/depth text, places it near the first point in view space and adds it to the label info
 * under "AltitudeDepth".
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.internal.symbology.app6a_ms2525b.view.gxy.ILinSymbologyStyle;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.util.TLcdOutOfBoundsException;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.geom.Rectangle2D;

class TLcdMS2525cLabelPainter2X31C11 extends ALcdMilitarySymbolIconLabelPainter {

  protected TLcdMS2525cLabelPainter2X31C11() {
    super(new AltitudeLabelPainter());
  }

  private static class AltitudeLabelPainter extends LabelPainterBase {
    @Override
    protected Font getLabelFont(Graphics g) {
      ILinSymbologyStyle linStyle = getStyle();
      // With font scaling on, the font follows the symbol size, so size 30 gives 10 points.
      if (linStyle.isLabelFontScalingEnabled()) {
        return LabelUtil.getFont(g).deriveFont(linStyle.getSizeSymbol() / 3f);
      }
      return super.getLabelFont(g);
    }

    @Override
    public void paint(Object aContext, Graphics aGraphics, LabelInfo aLabelInfo) {
      ILinSymbologyStyle linStyle = getStyle();
      int size = linStyle.getSizeSymbol();
      ILcdPointList points = TLinSymbologyPainterUtility.getPointList(gp);
      int pointCount = points.getPointCount();

      // An empty point list adds no label.
      if (pointCount < 1) {
        return;
      }
      try {
        String altitudeLabel = TLinSymbologyPainterUtility.getAltitudeDepth(gp, linStyle);
        if (altitudeLabel != null) {
          ILcdPoint p1 = points.getPoint(0);

          Point awtPoint = LabelUtil.toAwtPoint(aContext, p1, focusPointXYZ, this.awtPoint, labelPoint);

          awtPoint.translate(linStyle.getOffsetX(), linStyle.getOffsetY());
          int x = awtPoint.x;
          int y = awtPoint.y;

          Rectangle2D labelBounds = LabelUtil.measureLabel(altitudeLabel, aGraphics);
          // The box corner lies size/5 to the right of the shifted point and two thirds of size
          // above it, so size 30 at (100,200) gives (106,180). The size / 5 is integer division.
          TLcdXYPoint point = new TLcdXYPoint(x + size / 5, y - 2.0 * size / 3.0);
          TLcdXYBounds bounds = new TLcdXYBounds(point, labelBounds.getWidth(), labelBounds.getHeight());
          String[] labelsArr = new String[]{altitudeLabel};
          TLcdXYPoint labelsPos = point;
          TLcdXYBounds labelsBounds = bounds;
          aLabelInfo.add("AltitudeDepth",
                         labelsArr,
                         labelsPos,
                         labelsBounds
          );
        }
      } catch (TLcdOutOfBoundsException oex) {
        // A point that cannot be transformed only logs the error, when a logger is set with error
        // logging enabled, and no label is added.
        if (fLogger != null && fLogger.isErrorEnabled()) {
          fLogger.error(oex.getMessage(), oex);
        }
      }
    }
  }
}
