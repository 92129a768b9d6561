package com.luciad.internal.symbology.app6a_ms2525b.view.canvas.painter;

import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.GeometrySupport;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.ILcdSymbologyPainter;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.ILin2DEditableBuffer;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.ILinSymbologyShape;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.SymbologyCanvas;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.TLinPropertyTree;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.constraint.Constraints;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePointList;

/**
 * Cone shaped painter to draw line of bearing polygon
 */
public class TLcdLineOfBearingAOUPainter implements ILcdSymbologyPainter {

  private Object lineStroke;
  private Object coneStroke;

  /**
   * Initializes the painter using the given property tree
   * @param aCanvas The canvas currently being used
   * @param aArgs Property tree containing specialized painter settings
   */
  public TLcdLineOfBearingAOUPainter(SymbologyCanvas aCanvas, TLinPropertyTree aArgs) {
    lineStroke = aCanvas.createStroke(aArgs.getTree("linestroke", TLinPropertyTree.EMPTY_TREE));
    coneStroke = aCanvas.createStroke(aArgs.getTree("conestroke", TLinPropertyTree.EMPTY_TREE));
  }

  @Override
  public void paint(SymbologyCanvas aCanvas, ILinSymbologyShape aShape, GeometrySupport aGeometrySupport) {
    ILcd2DEditablePointList pointList = ShapeAccessor.getPointList(aShape, ShapeAccessor.ShapeType.LINE_SEGMENTS);
    ILin2DEditableBuffer buffer = ShapeAccessor.getBuffer(aShape);

    // simply draw a line segment without inbetween points
    if (pointList.getPointCount() >= 2) {
      ILcdPoint p1 = pointList.getPoint(0);
      ILcdPoint p2 = pointList.getPoint(1);
      // The buffer width is the half-base of the cone. For example, a width of 100 gives a base
      // 200 wide, centred on p2.
      double w = buffer.getWidth();
      double azimuth = aGeometrySupport.azimuth(p1, p2);

      // turn 90 degrees in both directions from the line to get the extremities of the cone
      ILcdPoint p2a = aGeometrySupport.pointAt(p2, w, azimuth + 90);
      ILcdPoint p2b = aGeometrySupport.pointAt(p2, w, azimuth - 90);

      aCanvas.drawLine(lineStroke, null, false, new ILcdPoint[]{p1, p2});
      aCanvas.finish();
      aCanvas.drawLine(coneStroke, null, false, p2a, p1, p2b);
    }

    //editable pointlist
    aCanvas.editableBuffer(buffer, Constraints.TWO_POINTS, false);
  }
}
