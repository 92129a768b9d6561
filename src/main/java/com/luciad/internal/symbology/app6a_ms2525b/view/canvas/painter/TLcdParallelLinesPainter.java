/*
 * Draws two lines offset to either side of the segment between the buffer's first two points, and
 * a middle line along the segment itself. The buffer width is the offset on each side, and the
 * buffer is made editable on every call.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.canvas.painter;

import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.GeometrySupport;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.ILcdSymbologyPainter;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.ILin2DEditableBuffer;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.ILinSymbologyShape;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.SymbologyCanvas;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.TLinPropertyTree;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.constraint.Constraints;
import com.luciad.shape.ILcdPoint;

/**
 * Painter for lines that draw three parallel lines
 */
public class TLcdParallelLinesPainter implements ILcdSymbologyPainter {

  private Object middleStroke;
  private Object topStroke;
  private Object bottomStroke;

  /**
   * Initializes the painter using the given property tree
   * @param aCanvas The canvas being used
   * @param aArgs Property tree containing specialized painter settings
   */
  public TLcdParallelLinesPainter(SymbologyCanvas aCanvas, TLinPropertyTree aArgs) {
    topStroke = aCanvas.createStroke(aArgs.getTree("topStroke", TLinPropertyTree.EMPTY_TREE));
    bottomStroke = aCanvas.createStroke(aArgs.getTree("bottomStroke", TLinPropertyTree.EMPTY_TREE));
    // The middle line defaults to the none tree, so it stays invisible unless "middleStroke" is
    // given. The top and bottom lines fall back to the empty tree instead.
    middleStroke = aCanvas.createStroke(aArgs.getTree("middleStroke", PropertyTrees.getNoneTree()));
  }

  @Override
  public void paint(SymbologyCanvas aCanvas, ILinSymbologyShape aShape, GeometrySupport aGeometrySupport) {
    ILin2DEditableBuffer buffer = ShapeAccessor.getBuffer(aShape);

    if (buffer.getPointCount() >= 2) {
      ILcdPoint p1 = buffer.getPoint(0);
      ILcdPoint p2 = buffer.getPoint(1);
      double p1p2 = aGeometrySupport.azimuth(p1, p2);
      double width = buffer.getWidth();

      // Both ends use the azimuth taken at p1, so the offsets at p2 point the same way as those at
      // p1. Top is at −90 degrees and bottom at +90 degrees from that azimuth.
      ILcdPoint p1Up = aGeometrySupport.pointAt(p1, width, p1p2 - 90);
      ILcdPoint p1Down = aGeometrySupport.pointAt(p1, width, p1p2 + 90);
      ILcdPoint p2Up = aGeometrySupport.pointAt(p2, width, p1p2 - 90);
      ILcdPoint p2Down = aGeometrySupport.pointAt(p2, width, p1p2 + 90);

      aCanvas.drawLine(topStroke, null, false, new ILcdPoint[]{p1Up, p2Up});
      aCanvas.drawLine(bottomStroke, null, false, new ILcdPoint[]{p1Down, p2Down});
      aCanvas.drawLine(middleStroke, null, false, new ILcdPoint[]{p1, p2});
    }

    // Editing is registered whatever the point count, under the two-point constraint.
    aCanvas.editableBuffer(buffer, Constraints.TWO_POINTS, false);
  }
}
