package com.luciad.internal.symbology.app6a_ms2525b.view.canvas.painter;

import com.luciad.internal.shape.shape2D.ILin2DEditableBuffer;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.TLinPropertyTree;
import com.luciad.internal.symbology.common.TLinStyleDescriptors;
import com.luciad.internal.symbology.common.geometry.ILinSymbologyGeometryUtil;
import com.luciad.internal.symbology.common.view.canvas.ILinSymbologyCanvas;
import com.luciad.internal.symbology.common.view.canvas.ILinSymbologyPainter;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.ILinSymbologyShape;
import com.luciad.internal.symbology.common.view.canvas.constraint.TLinSimpleSymbologyConstraint;
import com.luciad.internal.symbology.common.view.canvas.painter.TLinGeometryMappingSupport;
import com.luciad.shape.ILcdPoint;

/**
 * Painter for symbols made of parallel lines.
 */
public class TLcdParallelLinesPainter implements ILinSymbologyPainter {

  private Object middleStroke;
  private Object topStroke;
  private Object bottomStroke;

  /**
   * Creates a new painter.
   *
   * @param aCanvas   A canvas which has methods for painting basic shapes.
   * @param aArgs     A property tree that contains the settings for painting this symbol (stroke, icon, ...).
   */
  public TLcdParallelLinesPainter(ILinSymbologyCanvas aCanvas, TLinPropertyTree aArgs) {
    this.topStroke = aCanvas.createStroke(aArgs.getTree("topStroke", TLinPropertyTree.EMPTY_TREE));
    this.bottomStroke = aCanvas.createStroke(aArgs.getTree("bottomStroke", TLinPropertyTree.EMPTY_TREE));
    // The middle line falls back to no stroke, so it shows only when "middleStroke" is set.
    this.middleStroke = aCanvas.createStroke(aArgs.getTree("middleStroke", TLinStyleDescriptors.getNoStrokeInstance()));
  }

  @Override
  public void paint(ILinSymbologyCanvas aCanvas, ILinSymbologyShape aShape, ILinSymbologyGeometryUtil aGeometrySupport) {
      //geometry shape is a buffer
      ILin2DEditableBuffer buffer = TLinGeometryMappingSupport.getBufferOrFail(aShape);
      // The buffer's own points are used; with fewer than two, only the gizmo is painted.
      if (buffer.getPointCount() >= 2) {
        // Get points
        ILcdPoint p1 = buffer.getPoint(0);
        ILcdPoint p2 = buffer.getPoint(1);
        // Compute azimuth
        double p1p2 = aGeometrySupport.azimuth(p1, p2);
        // Obtain points for the parallel lines
        double width = buffer.getWidth();
        // The buffer width is the offset on each side of the axis, so the outer lines are twice
        // the width apart.
        ILcdPoint p1Up = aGeometrySupport.point(p1, width, p1p2 - 90);
        ILcdPoint p1Down = aGeometrySupport.point(p1, width, p1p2 + 90);
        ILcdPoint p2Up = aGeometrySupport.point(p2, width, p1p2 - 90);
        ILcdPoint p2Down = aGeometrySupport.point(p2, width, p1p2 + 90);
        // Paint the lines
        aCanvas.polyline(topStroke, null, false, p1Up, p2Up);
        aCanvas.polyline(bottomStroke, null, false, p1Down, p2Down);
        aCanvas.polyline(middleStroke, null, false, p1, p2);
      }

    // Paint the gizmo.
    aCanvas.editableAsBuffer(buffer, TLinSimpleSymbologyConstraint.LINE, false);
  }
}
