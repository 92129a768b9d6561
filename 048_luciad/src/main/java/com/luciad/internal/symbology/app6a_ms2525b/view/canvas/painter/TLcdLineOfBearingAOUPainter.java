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
import com.luciad.shape.shape2D.ILcd2DEditablePointList;

/**
 * Painter for the Line Of Bearing (AOU area of uncertainty) symbol.
 */
public class TLcdLineOfBearingAOUPainter implements ILinSymbologyPainter {

  /*
   * Internal painter parameters
   */
  private Object lineStroke;
  private Object coneStroke;

  /**
   * Creates a new painter.
   *
   * @param aCanvas   A canvas which has methods for painting basic shapes.
   * @param aArgs     A property tree that contains the configuration for this symbol (stroke, icon, ...).
   */
  public TLcdLineOfBearingAOUPainter(ILinSymbologyCanvas aCanvas, TLinPropertyTree aArgs) {
    lineStroke = aCanvas.createStroke(aArgs.getTree("linestroke", TLinPropertyTree.EMPTY_TREE));
    coneStroke = aCanvas.createStroke(aArgs.getTree("conestroke", TLinPropertyTree.EMPTY_TREE));
  }

  @Override
  public void paint(ILinSymbologyCanvas aCanvas, ILinSymbologyShape aShape, ILinSymbologyGeometryUtil aGeometrySupport) {

    ILcd2DEditablePointList pointList = TLinGeometryMappingSupport.getPointListOrFail(aShape, TLinGeometryMappingSupport.ShapeType.LINE_SEGMENTS);
    // Both the point list and the buffer are fetched; the buffer supplies the cone half-width and
    // the gizmo edits the buffer.
    ILin2DEditableBuffer buffer = TLinGeometryMappingSupport.getBufferOrFail(aShape);


    if (pointList.getPointCount() >= 2) {
      // get the first two points from the point list -- these are the begin and end point of the LOB
      ILcdPoint p1 = pointList.getPoint(0);
      ILcdPoint p2 = pointList.getPoint(1);

      // derive the cone opening side line points from the buffer width and the LOB.
      double w = buffer.getWidth();
      double azimuth = aGeometrySupport.azimuth(p1, p2);
      // The cone's base is perpendicular to the line at p2, the buffer width on each side, so the
      // opening is twice the width.
      ILcdPoint p2a = aGeometrySupport.point(p2, w, azimuth + 90.0);
      ILcdPoint p2b = aGeometrySupport.point(p2, w, azimuth - 90.0);

      // paint the basic LOB symbol shape
      aCanvas.polyline(lineStroke, null, false, p1, p2);
      // The cone goes on a later layer than the line, which keeps it separate from the line when
      // drawn.
      aCanvas.nextLayer();
      aCanvas.polyline(coneStroke, null, false, p2a, p1, p2b);
    }

    // paint the gizmo
    aCanvas.editableAsBuffer(buffer, TLinSimpleSymbologyConstraint.LINE, false);
  }
}
