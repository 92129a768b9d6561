/*
 * Draws a buffer as a row of separate buffers, one per consecutive pair of points, rather than as
 * one continuous corridor. Every piece uses the buffer width multiplied by a configurable factor.
 * The buffer, scaled by the same factor, is then registered for editing with a constraint of at
 * least two points and at most maxPoints points.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.canvas.painter;

import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.GeometrySupport;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.ILcdSymbologyPainter;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.ILin2DEditableBuffer;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.ILinSymbologyShape;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.SymbologyCanvas;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.TLinPropertyTree;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.constraint.Constraints;

public class TLcdRepeatedBufferPainter implements ILcdSymbologyPainter {

  private final Object stroke;
  private final Object decorationStyle;
  private final double widthFactor;
  private final int maxPoints;

  public TLcdRepeatedBufferPainter(SymbologyCanvas aCanvas, TLinPropertyTree aArgs) {
    this.stroke = aCanvas.createStroke(aArgs.getTree("stroke", TLinPropertyTree.EMPTY_TREE));
    this.decorationStyle = aCanvas.createDecoration(aArgs.getTree("decoration"), stroke, (Object) null);
    // A factor of 1, the default, leaves the drawn width unchanged.
    this.widthFactor = aArgs.getDouble("widthFactor", 1);
    // The default of -1 is passed unchanged to Constraints.create as the upper bound.
    this.maxPoints = aArgs.getInt("maxPoints", -1);
  }

  @Override
  public void paint(SymbologyCanvas aCanvas, ILinSymbologyShape aShape, GeometrySupport aGeometrySupport) {
    ILin2DEditableBuffer buffer = ShapeAccessor.getBuffer(aShape);
    double width = buffer.getWidth() * widthFactor;
    // Draw each segment of the buffer as a separate buffer
    for (int i = 0; i < buffer.getPointCount() - 1; i++) {
      // Each piece is the two-point sub-list from i to i + 1, so n points give n - 1 pieces (4
      // points give 3), and zero or one point draws nothing.
      aCanvas.drawBuffer(stroke, (Object) null, aGeometrySupport.subPointList(buffer, i, i + 1), width, decorationStyle, false, false);
    }
    // The editable buffer is scaled by widthFactor, so its width matches the drawn pieces rather
    // than the stored width.
    aCanvas.editableBuffer(aGeometrySupport.scaleBuffer(buffer, widthFactor), Constraints.create(2, maxPoints), false);
  }

}
