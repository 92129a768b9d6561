/*
 * Contract for painting the line between an arrow's ends, and for the stroke scale and offset that
 * the body derives from the shape.
 */
package com.luciad.internal.symbology.common.view.canvas.arrow;

import com.luciad.internal.symbology.common.support.ShapeOperations;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.ILcdPoint;

/**
 * Draws the body of arrow shapes.
 */
public interface BodyPainter {

  double getStrokeScale(ILcdPointList shape, double scale);

  double getBodyOffset(ILcdPointList shape);

  void drawBody(ILcdPoint start, ILcdPoint end, double heading, double scale, ShapeOperations so);
}
