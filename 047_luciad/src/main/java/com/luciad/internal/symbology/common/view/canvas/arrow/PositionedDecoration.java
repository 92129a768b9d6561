/*
 * Draws one stroke either along the whole point list or on the start or end label curve. The curve
 * is chosen from the overall direction of the shape, and the top and bottom curves are swapped
 * when that direction is reversed.
 */
package com.luciad.internal.symbology.common.view.canvas.arrow;

import com.luciad.internal.symbology.common.PropertyTree;
import com.luciad.internal.symbology.common.support.ShapeOperations;
import com.luciad.internal.symbology.common.view.canvas.ShapeCanvas;
import com.luciad.shape.ILcdCurve;
import com.luciad.shape.ILcdPointList;

/**
 * Draws a decoration at the top, the bottom or along the axis of the shape.
 */
public class PositionedDecoration implements DecorationPainter {
  private final ShapeCanvas painter;
  private final DecorationPosition position;
  private final Object stroke;

  public PositionedDecoration(ShapeCanvas painter, DecorationPosition position, Object stroke) {
    this.painter = painter;
    this.position = position;
    this.stroke = stroke;
  }

  @Override
  public void drawDecoration(ILcdPointList shape, ILcdCurve startLabel, ILcdCurve endLabel, double scale, ShapeOperations so) {
    boolean isInverted = false;
    // With fewer than two points isInverted stays false. The first-to-last heading counts as
    // inverted from 180 to 360 inclusive, so 200 inverts and 90 does not.
    if (shape.getPointCount() >= 2) {
      double segmentAngle = so.distance(shape.getPoint(0), shape.getPoint(shape.getPointCount() - 1));
      isInverted = segmentAngle >= 180 && segmentAngle <= 360;
    }
    switch (position) {
      case AXIS:
        painter.drawPath(stroke, null, false, false, shape);
        break;
      case BOTTOM:
        // Bottom normally uses endLabel and top uses startLabel; inversion swaps them.
        painter.drawCurve(stroke, isInverted ? startLabel : endLabel);
        break;
      case TOP:
        painter.drawCurve(stroke, isInverted ? endLabel : startLabel);
        break;
    }
  }

  public static DecorationPainter create(PropertyTree tree, ShapeCanvas painter, DecorationPosition position) {
    // The given tree becomes the single entry of a "decoration" array next to a default of type
    // none, and the canvas builds the stroke from that wrapper.
    PropertyTree updatedTree = PropertyTree.parse("{\"default\" : {  \"type\" : \"none\" },\"decoration\": [" + tree.toJsonString() + " ]}");
    Object stroke = painter.createGraphic(updatedTree);
    return new PositionedDecoration(painter, position, stroke);
  }
}
