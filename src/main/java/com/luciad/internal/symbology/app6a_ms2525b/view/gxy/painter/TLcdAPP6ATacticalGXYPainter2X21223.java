/*
 * Paints a buffer outline along a polyline. For each pair of consecutive points it takes the
 * forward azimuth of that segment and draws two great-circle lines, one on each side, shifted
 * perpendicular to the segment by aDenominator. Each segment is handled on its own, so the side
 * lines of adjacent segments are not joined at bends.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.geodesy.TLcdSphereUtil;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.shape2D.TLcdLonLatPoint;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYPen;

import java.awt.Graphics;
import java.awt.Graphics2D;

/**
 * Draws two lines parallel to each segment, offset by the given width on either side.
 */
class TLcdAPP6ATacticalGXYPainter2X21223 extends ALcdMS2525bGXYLineBufferPainter {

  public TLcdAPP6ATacticalGXYPainter2X21223() {
    super(true);
  }

  @Override
  public void paintLine(Graphics aGraphics, int aStatus, ILcdPointList aPointList, double aDenominator, ILcdGXYContext aGXYContext)
          throws TLcdOutOfBoundsException {

    // With fewer than two points there is no segment, so nothing is drawn and the stroke is left
    // as it was.
    if (aPointList.getPointCount() < 2) {
      return;
    }

    // Set pen
    Graphics2D g2d = (Graphics2D) aGraphics;
    g2d.setStroke(getStroke());

    // Draw two lines with 90 degrees and 270 degree direction angle for each line point
    for (int i = 0; i < aPointList.getPointCount() - 1; i++) {
      ILcdPoint p1 = aPointList.getPoint(i);
      ILcdPoint p2 = aPointList.getPoint(i + 1);

      // The azimuth is treated as radians, which the ±PI/2 offsets and the later toDegrees
      // conversion rely on.
      double direction = TLcdSphereUtil.forwardAzimuth2D(p1, p2);
      drawSideLines(aGraphics, aGXYContext, p1, p2, aDenominator, direction);
    }
  }

  private void drawSideLines(Graphics aGraphics, ILcdGXYContext aGXYContext, ILcdPoint aPointOne, ILcdPoint aPointTwo, double aDenominator, double aDirection) {
    // Adding and subtracting PI/2 gives the two normals; for example, a direction of 0 becomes 90
    // and -90 degrees after conversion.
    drawOffsetLine(aGraphics, aGXYContext, aPointOne, aPointTwo, aDenominator, aDirection + Math.PI / 2);
    drawOffsetLine(aGraphics, aGXYContext, aPointOne, aPointTwo, aDenominator, aDirection - Math.PI / 2);
  }

  private void drawOffsetLine(Graphics aGraphics, ILcdGXYContext aGXYContext, ILcdPoint aPointOne, ILcdPoint aPointTwo, double aDenominator, double aDirection) {
    TLcdLonLatPoint outerMetricPoint1 = new TLcdLonLatPoint();
    TLcdLonLatPoint outerMetricPoint2 = new TLcdLonLatPoint();

    aDirection = Math.toDegrees(aDirection);
    TLcdSphereUtil.greatCirclePointSFCT(aPointOne, aDenominator, aDirection, outerMetricPoint1);
    TLcdSphereUtil.greatCirclePointSFCT(aPointTwo, aDenominator, aDirection, outerMetricPoint2);

    ILcdGXYPen gxyPen = aGXYContext.getGXYPen();
    try {
      // A TLcdOutOfBoundsException from the pen is swallowed, so one failing side line does not
      // stop the remaining ones.
      gxyPen.drawLine(outerMetricPoint1, outerMetricPoint2,
                      aGXYContext.getModelXYWorldTransformation(), aGXYContext.getGXYViewXYWorldTransformation(), aGraphics);
    } catch (TLcdOutOfBoundsException e) {
      // Ignore
    }
  }
}
