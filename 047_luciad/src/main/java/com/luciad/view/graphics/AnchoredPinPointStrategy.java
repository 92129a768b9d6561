/*
 * Computes where a label's pin meets the label, in one of two ways chosen by the caller. The first
 * way uses the rotated label bounds around the anchor. The second uses the painter's position
 * offsets and the font's line height. Both write into the shared pinPoint and return a Boolean,
 * and the first uses the painter's workPoint as scratch.
 */
package com.luciad.view.graphics;

import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.internal.util.RotationUtil;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

class AnchoredPinPointStrategy extends PinPointStrategy {

  final Rectangle bounds;
  final Point anchorPoint;
  final double rotation;
  final Point pinPoint;
  final Graphics graphics;
  final int locationIndex;
  final ILcdGXYContext labelContext;
  final PinLabelPainter painter;

  AnchoredPinPointStrategy(PinLabelPainter aPainter, Rectangle aBounds, Point aAnchorPoint, double aRotation, Point aPinPoint, Graphics aGraphics, int aLocationIndex, ILcdGXYContext aLabelContext) {
    painter = aPainter;
    bounds = aBounds;
    anchorPoint = aAnchorPoint;
    rotation = aRotation;
    pinPoint = aPinPoint;
    graphics = aGraphics;
    locationIndex = aLocationIndex;
    labelContext = aLabelContext;
  }

  @Override
  public Object computeAnchorPinPoint() {
    int x = bounds.x;
    int y = bounds.y;
    int width = bounds.width;
    int height = bounds.height;

    painter.workPoint.setLocation(anchorPoint.x, anchorPoint.y);
    RotationUtil.rotatePoint(rotation, x, y, painter.workPoint);
    if (PinLabelPainter.computePinPoint(painter.workPoint.x, painter.workPoint.y, x, width, y, height, pinPoint)) {
      RotationUtil.rotatePoint(-rotation, x, y, pinPoint);
      return true;
    }
    // The anchor lies inside the label, so no pin is drawn.
    return false;
  }

  @Override
  public Object computeLabelPinPoint() {
    int delta = painter.isHaloEnabled() ? painter.haloRenderer.getHaloThickness() : 0;
    // Text width excludes padding and halo on both sides, e.g. 100 - 2*2 - 2*1 = 94.
    int width = bounds.width - 2 * painter.getPadding() - 2 * delta;

    int height = graphics.getFontMetrics(painter.getFont()).getHeight();
    painter.getPinPointSFCT(anchorPoint, painter.getLabels(locationIndex, labelContext), width, height, pinPoint);
    return Boolean.TRUE;
  }
}
