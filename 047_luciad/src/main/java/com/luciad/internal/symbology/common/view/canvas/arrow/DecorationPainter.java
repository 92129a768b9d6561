/*
 * Contract for painting one extra element onto an arrow from its points, label curves, scale and
 * shape operations.
 */
package com.luciad.internal.symbology.common.view.canvas.arrow;

import com.luciad.internal.symbology.common.support.ShapeOperations;
import com.luciad.shape.ILcdCurve;
import com.luciad.shape.ILcdPointList;

/**
 * Paints decorations including text.
 */
public interface DecorationPainter {

  void drawDecoration(ILcdPointList shape, ILcdCurve startLabel, ILcdCurve endLabel, double scale, ShapeOperations so);
}
