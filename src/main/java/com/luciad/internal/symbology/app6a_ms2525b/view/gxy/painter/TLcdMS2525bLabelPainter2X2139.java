/*
 * Places the label rectangle just off _anchorPointSFCT in the direction of the bisector angle,
 * leaving a 2-pixel gap.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import java.awt.Point;
import java.awt.Rectangle;

/**
 * Label painter that places the label next to the anchor point, offset along the bisector.
 */
class TLcdMS2525bLabelPainter2X2139 extends TLcdMS2525bLabelPainter2X231 {
  private final Point _anchorPointSFCT = new Point();

  private static final int SPACE = 4;

  @Override
  protected void placeLabel(Rectangle aLabelRectangle, double aBissectrice, Rectangle aRectangleSFCT) {

    double offset_x = aLabelRectangle.getWidth() / 2;
    double offset_y = aLabelRectangle.getHeight() / 2;
    // For a 20 by 10 label, angle 0 gives delta (10, -2), so the label is centred 2 pixels below
    // the anchor; angle pi/2 gives (-2, 5), so it sits 2 pixels to the right, centred vertically.
    double delta_x = (offset_x - ((offset_x + 2.0) * Math.sin(aBissectrice)));
    double delta_y = (offset_y - ((offset_y + 2.0) * Math.cos(aBissectrice)));

    aRectangleSFCT.setBounds((int) (_anchorPointSFCT.x - delta_x),
                             (int) (_anchorPointSFCT.y - delta_y),
                             (int) aLabelRectangle.getWidth(),
                             (int) aLabelRectangle.getHeight());
  }
}
