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
 * Draw a buffered segment according to the given {@link TLinPropertyTree}.
 * Both buffers are going to be drawn, one on top of the other, but one of them has been rotated
 * to create the effect.
 *
 * @see Constraints#BUFFER_CONSTRAINT
 */
public class TLcdRotatedBufferPainter implements ILcdSymbologyPainter {

  private Object stroke;
  private Object decorationStyle;

  public TLcdRotatedBufferPainter(SymbologyCanvas aCanvas, TLinPropertyTree aArgs) {
    this.stroke = aCanvas.createStroke(aArgs.getTree("stroke", TLinPropertyTree.EMPTY_TREE));
    this.decorationStyle = aCanvas.createDecoration(aArgs.getTree("decoration", TLinPropertyTree.EMPTY_TREE), stroke, (Object) null);
  }

  @Override
  public void paint(SymbologyCanvas aCanvas, ILinSymbologyShape aShape, GeometrySupport aGeometrySupport) {
    ILin2DEditableBuffer buffer = ShapeAccessor.getBuffer(aShape);

    // Fewer than two points skip drawing, but finish still runs with the constraint.
    if (buffer.getPointCount() >= 2) {
      ILcdPoint p1 = buffer.getPoint(0);
      ILcdPoint p2 = buffer.getPoint(1);

      //compute the center of the buffer, and rotate the segment by 45 degrees around it
      ILcdPoint center = aGeometrySupport.midPoint(p1, p2);
      // Rotating both ends by 45 degrees around the midpoint keeps the length and centre and turns
      // the copy into an X with the original.
      ILcdPoint p1Rotated = aGeometrySupport.pointAt(center, aGeometrySupport.distance(center, p1), aGeometrySupport.azimuth(center, p1) + 45);
      ILcdPoint p2Rotated = aGeometrySupport.pointAt(center, aGeometrySupport.distance(center, p2), aGeometrySupport.azimuth(center, p2) + 45);

      //draw the first buffer
      aCanvas.drawPointBuffer(stroke, (Object) null, buffer.getWidth(), decorationStyle, false, false, p1, p2);
      // Flushes the first segment so the rotated one is painted on top of it rather than merged
      // with it.
      aCanvas.finish();

      //draw the second buffer on top of the previous one
      aCanvas.drawPointBuffer(stroke, (Object) null, buffer.getWidth(), decorationStyle, false, false, p1Rotated, p2Rotated);
    }
    aCanvas.editableBuffer(buffer, Constraints.TWO_POINTS, false);
  }
}
