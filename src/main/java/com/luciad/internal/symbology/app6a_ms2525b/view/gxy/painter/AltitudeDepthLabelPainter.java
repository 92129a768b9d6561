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
import java.awt.geom.Rectangle2D;

/**
 * Builds the single "AltitudeDepth" label from the gp's altitude/depth value, placed at the
 * first point of the gp and centered on it. Nothing is added when there is no value or no
 * points.
 */
class AltitudeDepthLabelPainter extends LabelPainterBase {
  private String labelPrefix;

  public AltitudeDepthLabelPainter() {
    // The empty prefix leaves the label as the plain altitude/depth value.
    this("");
  }

  public AltitudeDepthLabelPainter(String aLabelPrefix) {
    labelPrefix = aLabelPrefix;
  }

  @Override
  protected Font getLabelFont(Graphics aGraphics) {
    ILinSymbologyStyle style = getStyle();
    // The font size scales linearly with the symbol size: 10 points at a symbol size of 64, so a
    // size of 32 gives 5 points. Null means no font is derived here.
    if (style.isLabelFontScalingEnabled()) {
      return LabelUtil.getFont(aGraphics).deriveFont((10f * style.getSizeSymbol()) / 64);
    }
    return null;
  }

  @Override
  public void paint(Object aContext, Graphics aGraphics, LabelInfo aLabelInfo) {
    ILinSymbologyStyle style = getStyle();
    ILcdPointList points = TLinSymbologyPainterUtility.getPointList(gp);

    String label;
    try {
      // Compute the value and prefix it afterwards.
      String altitudeDepthValue = TLinSymbologyPainterUtility.getAltitudeDepth(gp, style);
      // The prefix is only applied to a value that exists, so a missing value stays null and no
      // label is added.
      if (altitudeDepthValue != null) {
        label = labelPrefix + altitudeDepthValue;
      } else {
        label = altitudeDepthValue;
      }

      // Labels are laid out whenever there is a value and at least one point, whether or not
      // font scaling is enabled.
      if (label != null && points.getPointCount() > 0) {
        ILcdPoint point = points.getPoint(0);

        // The first model point is converted to view coordinates, then shifted by the style
        // offsets.
        Point awtPoint = LabelUtil.toAwtPoint(aContext, point, focusPointXYZ, this.awtPoint, labelPoint);
        awtPoint.x += style.getOffsetX();
        awtPoint.y += style.getOffsetY();

        Rectangle2D bounds = LabelUtil.measureLabel(
            label,
            aGraphics);

        String[] labelsArr = new String[]{label};
        // The position is moved back by half the measured size so the text is centered on the
        // offset point. For example, a label 40 wide and 12 high at (100, 50) is placed at (80,
        // 44).
        TLcdXYZPoint labelsPos = new TLcdXYZPoint(
            awtPoint.x - (int) (bounds.getWidth() / 2),
            awtPoint.y - (int) (bounds.getHeight() / 2),
            0d);
        TLcdXYBounds labelsBounds = new TLcdXYBounds(
            labelsPos.getX(),
            labelsPos.getY(),
            bounds.getWidth(),
            bounds.getHeight()
        );
        // "AltitudeDepth" must match the element name MilitaryLabelLayout places on the left,
        // third row.
        aLabelInfo.add("AltitudeDepth", labelsArr, labelsPos, labelsBounds);

      }

    } catch (TLcdOutOfBoundsException oex) {
      // A point lookup out of range only gets logged, so painting carries on without this label.
      if (fLogger != null && fLogger.isErrorEnabled()) {
        fLogger.error(oex.getMessage(), oex);
      }
    }
  }
}
