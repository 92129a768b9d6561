/*
 * Supplies the two placement computations that MultiLineLabelPainter.pinPointSFCT chooses between.
 * The owner calls computePinPlacement when a pin flag is set or the label location index is
 * negative, and calls computeLabelPlacement otherwise, then casts the result to Boolean. Both
 * paths write their output into the caller's labelPoint, and the pin path also overwrites the
 * owner's shared scratchPoint.
 */
package com.luciad.view.graphics;

import com.luciad.view.gxy.ILcdGXYContext;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

import com.luciad.internal.util.GxyLabelUtil;

class PinPointPlacement extends PlacementStrategy {
  final Rectangle labelBounds;
  final Point pinPoint;
  final double pinAngle;
  final Point labelPoint;
  final int locationIndex;
  final ILcdGXYContext locationObject;
  final Graphics graphics;
  final MultiLineLabelPainter owner;

  PinPointPlacement( MultiLineLabelPainter owner,
                     Rectangle labelBounds, Point pinPoint, double pinAngle, Point labelPoint,
                     int locationIndex, ILcdGXYContext locationObject, Graphics graphics ) {
    this.owner = owner;
    this.labelBounds = labelBounds;
    this.pinPoint = pinPoint;
    this.pinAngle = pinAngle;
    this.labelPoint = labelPoint;
    this.locationIndex = locationIndex;
    this.locationObject = locationObject;
    this.graphics = graphics;
  }

  @Override
  public Object computePinPlacement() {
    int bX = labelBounds.x;
    int bY = labelBounds.y;
    int bW = labelBounds.width;
    int bH = labelBounds.height;

    // rotate the pin point along with the label
    owner.scratchPoint.setLocation( pinPoint.x, pinPoint.y );
    // The pin point is rotated by pinAngle about the bounds' top-left corner (bX, bY), working on
    // a copy in scratchPoint so the caller's pinPoint stays unchanged.
    GxyLabelUtil.rotatePointAround( pinAngle, bX, bY, owner.scratchPoint );

    return PinLabelPainter.computePinPoint( owner.scratchPoint.x, owner.scratchPoint.y, bX, bW, bY, bH, labelPoint );
  }

  @Override
  public Object computeLabelPlacement() {
    String[] labels = owner.getLabels( locationIndex, locationObject );
    Font[] f = owner.getFonts( labels.length, locationIndex, locationObject );

    int haloThickness = owner.isHaloEnabled() ? owner.stampHaloPainter.getHaloThickness() : 0;
    // Padding and halo are removed from both sides, so width 60 with padding 2 and halo 1 gives
    // 54.
    int maxWidth = labelBounds.width - 2 * owner.getPadding() - 2 * haloThickness;

    owner.alignLabelToPositionInBox( pinPoint, labels, maxWidth, f, graphics, labelPoint );
    return Boolean.TRUE;
  }
}
