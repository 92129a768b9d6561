/*
 * Paints two buffers of the same width: one along the shape's first two points and one along those
 * points turned 45 around their midpoint. The constructor prepares one shared stroke, a separate
 * decoration for each buffer, and optional labels from the property tree. The paint call draws the
 * regular buffer, switches to the next canvas layer, and then draws the rotated copy on top. When
 * labels are configured, it places them at the buffer's points. The shape is always registered for
 * editing as a line-constrained buffer.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.canvas.painter;

import com.luciad.internal.shape.shape2D.ILin2DEditableBuffer;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.TLinPropertyTree;
import com.luciad.internal.symbology.common.geometry.ILinSymbologyGeometryUtil;
import com.luciad.internal.symbology.common.view.canvas.ILinSymbologyCanvas;
import com.luciad.internal.symbology.common.view.canvas.ILinSymbologyPainter;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.ILinSymbologyShape;
import com.luciad.internal.symbology.common.view.canvas.constraint.TLinSimpleSymbologyConstraint;
import com.luciad.internal.symbology.common.view.canvas.painter.TLinGeometryMappingSupport;
import com.luciad.shape.ILcdPoint;

/**
 * Painter for rotated buffer.
 *
 */
public class TLcdRotatedBufferPainter implements ILinSymbologyPainter {

  private final Object stroke;
  private final Object regularBufferDecoration;
  private final Object rotatedBufferDecoration;
  /**
   * Stays null when the canvas returns no labels; paint then skips labelling.
   */
  private final Object labels;

  public TLcdRotatedBufferPainter(ILinSymbologyCanvas aCanvas, TLinPropertyTree aArgs) {
    stroke = aCanvas.createStroke(aArgs.getTree("stroke", TLinPropertyTree.EMPTY_TREE));
    regularBufferDecoration = aCanvas.createBufferDecoration(aArgs.getTree("regularBuffer", TLinPropertyTree.EMPTY_TREE), stroke, null);
    rotatedBufferDecoration = aCanvas.createBufferDecoration(aArgs.getTree("rotatedBuffer", TLinPropertyTree.EMPTY_TREE), stroke, null);
    labels = aCanvas.createLabels(aArgs.getTrees("label"));
  }

  @Override
  public void paint(ILinSymbologyCanvas aCanvas, ILinSymbologyShape aShape, ILinSymbologyGeometryUtil aGeometrySupport) {
    ILin2DEditableBuffer buffer = TLinGeometryMappingSupport.getBufferOrFail(aShape);

    if (buffer.getPointCount() >= 2) {
      ILcdPoint p1 = buffer.getPoint(0);
      ILcdPoint p2 = buffer.getPoint(1);

      // Both points are turned about this midpoint, so the rotated segment keeps its length and
      // centre and only its direction changes.
      ILcdPoint center = aGeometrySupport.center(p1, p2);

      // Rotate both points 45 degrees around the center
      ILcdPoint p1Rotated = aGeometrySupport.point(center, aGeometrySupport.distance(center, p1), aGeometrySupport.azimuth(center, p1) + 45.0);
      ILcdPoint p2Rotated = aGeometrySupport.point(center, aGeometrySupport.distance(center, p2), aGeometrySupport.azimuth(center, p2) + 45.0);

      // Both buffers take the width from the edited buffer itself, so a width change moves both
      // outlines together.
      aCanvas.buffer(stroke, null, buffer.getWidth(), regularBufferDecoration, false, false, p1, p2);
      aCanvas.nextLayer();
      aCanvas.buffer(stroke, null, buffer.getWidth(), rotatedBufferDecoration, false, false, p1Rotated, p2Rotated);

      if (labels != null) {
        aCanvas.points(null, labels, buffer);
      }
    }

    // Runs outside the point-count check, so a buffer with fewer than two points can still be
    // edited.
    aCanvas.editableAsBuffer(buffer, TLinSimpleSymbologyConstraint.LINE, false);
  }
}
